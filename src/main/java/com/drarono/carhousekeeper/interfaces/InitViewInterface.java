package com.drarono.carhousekeeper.interfaces;

/**
 * The three steps a view sets itself up in.
 */
public interface InitViewInterface {

	void initView();

	void initData();

	void initEvent();
}
