/*
 * Maps a flat list of groupable items onto named sections for a list with a pinned header.
 * updateTotalCount rebuilds the section names, sizes and start positions when data arrives through
 * a constructor or setList. The pinned-header callbacks and the lookups read these arrays through
 * binary search. List positions include one header row, which getHeaderCount subtracts before the
 * lookups.
 */
package com.drarono.carhousekeeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.Groupable;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for a list grouped into sections with pinned section headers.
 */
public class SectionListAdapter<T extends Groupable> extends BaseAdapter
		implements PinnedHeaderListView.PinnedHeaderAdapter {

	protected int mTotalCount = 0;
	/**
	 * 各section的位置所对应的position
	 */
	protected int[] mPositions;
	/**
	 * 各section的名称
	 */
	protected String[] mSections;
	/**
	 * 各section的数量
	 */
	protected int[] mCountsOfEachSection;
	protected List<T> mDatas;
	protected LayoutInflater inflater;
	protected Context mContext;

	public SectionListAdapter(Context context) {
		mContext = context;
	}

	public SectionListAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
		if (!ListUtils.isEmpty(datas)) {
			updateTotalCount();
		}
	}

	public SectionListAdapter(LayoutInflater inflater, List<T> datas) {
		this.inflater = inflater;
		mDatas = datas;
		if (!ListUtils.isEmpty(datas)) {
			updateTotalCount();
		}
	}

	/**
	 * 更新各section位置等信息
	 */
	private synchronized void updateTotalCount(){
		// Groups are keyed by name in first-seen order, and start positions are running sums,
		// which match the data only if each group's items are contiguous. Example: A,A,B,C,C,C
		// gives sections [A,B,C], counts [2,1,3] and positions [0,2,3].
		mTotalCount = mDatas.size();
		LinkedHashMap<String, Integer> lhm = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < mTotalCount; i++) {
			String ge = mDatas.get(i).getGroupName();
			if (lhm.containsKey(ge)) {
				Integer count = lhm.get(ge);
				count++;
				lhm.put(ge, count);
			} else {
				lhm.put(ge, 1);
			}
		}
		int s = lhm.size();
		mSections = new String[s];
		mCountsOfEachSection = new int[s];
		mPositions = new int[s];
		int currentIndex = 0;
		int positionOfSection = 0;
		Set<Map.Entry<String, Integer>> es = lhm.entrySet();
		for (Map.Entry<String, Integer> e : es) {
			mPositions[currentIndex] = positionOfSection;
			mSections[currentIndex] = e.getKey();
			int currentCounts = e.getValue();
			mCountsOfEachSection[currentIndex] = currentCounts;
			positionOfSection += currentCounts;
			currentIndex++;
		}
	}

	// 0: header gone, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position - getHeaderCount();
		if (mDatas == null || realPosition < 0) {
			return 0;
		}

		// Returns 2 for the last row of a section so the header can be pushed up. With positions
		// [0,2,3], row 1 is in section 0 and the next start is 2, so 1 == 2-1 gives 2.
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position - getHeaderCount();
		int section = getSectionForPosition(realPosition);
		// Out-of-range rows give -1, and the header text then stays as it was.
		if (section != -1) {
			String title = mSections[section];
			((TextView) header.findViewById(R.id.header_text)).setText(title);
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
		return 0;
	}

	public int getPositionForSection(int sectionIndex) {
		int result = 0;
		if (mPositions == null) {
			result = 0;
		} else {
			// Out-of-range indexes are clamped, so an index past the end returns the last
			// section's start.
			if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			if (sectionIndex >= mPositions.length) {
				sectionIndex = mPositions.length - 1;
			}
			result = mPositions[sectionIndex];
		}
		return result;
	}

	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mTotalCount) {
			return -1;
		}

		// A miss returns -(insertion point)-1, so -index-2 is the section that starts before the
		// position. For 4 in [0,2,3] the insertion point is 3 and the index is -4, which gives 2.
		int index = Arrays.binarySearch(mPositions, position);
		return index >= 0 ? index : -index - 2;
	}

	public boolean isPinnerPosition(int position) {
		int index = Arrays.binarySearch(mPositions, position);
		return index >= 0;
	}

	public String[] getSections() {
		return mSections;
	}

	public int getPositionForIndex(String index) {
		// The binary search needs mSections in sorted order. The +1 skips the header row, and an
		// unknown name gives 0.
		int headerPosition = Arrays.binarySearch(mSections, index);
		if (headerPosition >= 0) {
			return getPositionForSection(headerPosition) + 1;
		} else {
			return 0;
		}
	}

	protected int getHeaderCount() {
		return 1;
	}
	
	public void setList(ArrayList<T> list){
		mDatas = list;
		// A null or empty list only zeroes the count; the section arrays keep their earlier
		// contents.
		if(mDatas != null && mDatas.size() > 0){
			updateTotalCount();
		} else {
			mTotalCount = 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
