/*
 * Splits a list of Groupable items into sections for a pinned-header list, one section per
 * distinct group name, in the order each name first appears. The constructor fills three parallel
 * arrays: section titles, item counts and start rows. The lookup methods binary-search these
 * arrays. The start rows only line up with adapter rows when items of the same group are already
 * adjacent in the data. The two pinned-header callbacks subtract one from every position, because
 * the list carries one extra header view above the adapter's rows.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.Groupable;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbsSectionListAdapter<T extends Groupable> extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter {

	// 如：mCountsOfEachSection = [2,3,2]
	// 表示A部分2个字符是同一个部分，B部分3个字符是同一个部分，C部分2个字符是同一个部分
	protected int[] mCountsOfEachSection;

	// 如：mSections = [A,B,C]
	protected String[] mSections;

	/**
	 * Start row of each section. It rises strictly, which is what lets Arrays.binarySearch in the
	 * lookups work.
	 */
	protected int[] mPositions;

	protected final LayoutInflater inflater;

	/**
	 * Stays 0, and all three arrays stay null, when the constructor gets an empty list.
	 */
	protected int mTotalCount = 0;

	protected List<T> mDatas;

	public AbsSectionListAdapter(LayoutInflater inflater, List<T> datas) {
		this.inflater = inflater;
		mDatas = datas;
		if (!ListUtils.isEmpty(datas)) {
			updateTotalCount();
		}
	}

	/**
	 * Example: group names A,A,B,B,B,C,C give mSections [A,B,C], mCountsOfEachSection [2,3,2] and
	 * mPositions [0,2,5].
	 */
	private synchronized void updateTotalCount() {
		mTotalCount = mDatas.size();
		// 使用Map来根据组名进行分组
		LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
		// The LinkedHashMap keeps the first-seen order of group names, so section indexes follow
		// the data order.
		for (int i = 0; i < mTotalCount; i++) {
			String groupName = mDatas.get(i).getGroupName();
			if (map.containsKey(groupName)) {
				Integer count = map.get(groupName);
				count++;
				map.put(groupName, count);
			} else {
				map.put(groupName, 1);
			}
		}
		int sectionCount = map.size();
		mSections = new String[sectionCount];
		mCountsOfEachSection = new int[sectionCount];
		mPositions = new int[sectionCount];
		int currentIndex = 0;
		int positionOfSection = 0;
		Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
		for (Map.Entry<String, Integer> entry : entrySet) {
			mPositions[currentIndex] = positionOfSection;
			mSections[currentIndex] = entry.getKey();
			int currentCounts = entry.getValue();
			mCountsOfEachSection[currentIndex] = currentCounts;
			positionOfSection += currentCounts;//更新当前的位置
			currentIndex++;
		}
	}

	/**
	 * Returns 0 to hide the header, 2 on the last row of a section so the next header can push it,
	 * and 1 otherwise. Example with starts [0,2,5]: list position 5 becomes row 4, in section 1,
	 * whose next start is 5; 4 == 5-1, so the result is 2.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		/**
		 * 因为在ListView中增加了一个头部视图,所以adapter中的position值会总是要减一
		 */
		position = position - 1;
		if (mDatas == null || position < 0) {
			return 0;
		}

		int section = getSectionForPosition(position);

		// For the last section, section+1 is clamped back to that section's own start, so its rows
		// never return 2.
		int nextSectionPosition = getPositionForSection(section + 1);
		return (nextSectionPosition != -1 && position == nextSectionPosition - 1) ? 2
				: 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		/**
		 * 因为在ListView中增加了一个头部视图,所以adapter中的position值会总是要减一
		 */
		position = position - 1;
		int section = getSectionForPosition(position);
		// Positions outside the data map to -1 and leave the header text unchanged.
		if (section != -1) {
			String title = mSections[section];
			TextView tv = ((TextView) header.findViewById(R.id.header_tv));
			tv.setText(title);
		}

	}

	@Override
	public int getCount() {
		return mTotalCount;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 0 when no data was ever grouped. Out-of-range sections are clamped to the first or
	 * last section.
	 */
	public int getPositionForSection(int section) {
		if (mPositions == null) {
			return 0;
		}

		/**
		 * 当section<0的时候，说明当前在位置0以上的位置,即头部视图
		 */
		if (section < 0){
			section = 0;
		}
		/**
		 * 当section>=lenth的时候,说明当前时最后一个section
		 */
		if (section >= mPositions.length) {
			section = mPositions.length - 1;
		}
		/**
		 * 当section在两个范围之内，说明当前时一个中间的section，
		 */
		return mPositions[section];
	}

	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mTotalCount) {
			return -1;
		}
		// When the position is not found, binarySearch returns -(insertion point)-1, so -index-2
		// is the section that contains it. Example: starts [0,2,5] and position 3 give -3, then 1.
		int index = Arrays.binarySearch(mPositions, position);
		// 当前的位置就是分组的起始位置
		/*
		 * the implementation is according to the javadoc Arrays#binarySearch
		 */
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * 这里需要使用sortedList的二分法查找，
	 * @param position
	 * @return
	 */
	public boolean isPinnerPosition(int position) {
		//函数 equalIndex = Arrays.binarySearch(ints, 4); 查找的是ints数组内值为4的下标
		int equalIndex = Arrays.binarySearch(mPositions,position);
        // True only at a section's first row.
        return equalIndex>=0;
	}

	public String[] getSections() {
		return mSections;
	}

	public int getPositionForIndex(final String popName) {
    	//返回索引名字的位置position
		int headerPosition = Arrays.binarySearch(mSections, popName);
		// Searching mSections by binary search needs the titles in ascending order. The +1 skips
		// the list's header view, and a title that is not found gives 0.
		return headerPosition >=0? getPositionForSection(headerPosition) + 1:0;
	}

}
