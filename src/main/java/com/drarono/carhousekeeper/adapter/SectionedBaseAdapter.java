/*
 * Maps flat list positions to a (section, position in section) pair, where each section takes one
 * header row plus its items. Every lookup walks the sections from the start, calling
 * getSectionCount and getCountForSection each time. Subclass counts must therefore stay stable
 * while the list is being laid out.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的 Adapter：每组先显示一个组头，再显示组内各行。子类按 (组, 组内位置) 提供数据和 View，
 * 这里把它们换算成列表的位置。固定组头的列表用 isSectionHeader、getSectionForPosition 和
 * getSectionHeaderView 画出当前组的组头。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// With counts 2 and 3, the total is (2+1)+(3+1)=7 rows.
			count += getCountForSection(i) + 1; // 组头 + 组内各行
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		// Headers and items are separate view types, so a recycled convertView always matches the
		// kind of row getView is asked for.
		return 2;
	}

	/** 组头不可点击 */
	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled because areAllItemsEnabled returns false.
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * 列表位置所在的组
	 */
	public final int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// With counts 2 and 3, position 4: section 0 ends at 3 and 4 is not below 3, so the
			// walk moves on; section 1 runs from 3 to 7, so the result is 1.
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// A position past the last row maps to section 0.
		return 0;
	}

	/**
	 * 列表位置在组内的位置；组头为 -1
	 */
	public final int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				// The row at sectionStart is the header and gives -1. For position 4 with section
				// 1 starting at 3, this gives 4-3-1=0, the first item.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// A position past the end yields 0 here rather than -1, so it is treated as an item.
		return 0;
	}

	/**
	 * 列表位置是否是组头
	 */
	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
