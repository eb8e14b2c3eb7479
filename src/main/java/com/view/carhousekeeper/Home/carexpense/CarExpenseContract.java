/*
 * Declares the expense screen's view callback and presenter operations for adding and editing a
 * CarFee.
 */
package com.view.carhousekeeper.Home.carexpense;

import com.engine.bean.home.CarFee;
import com.view.carhousekeeper.base.IBaseView;

public interface CarExpenseContract {
	interface View extends IBaseView{
		void showExpenseInfo();
	}

	interface Presenter{
		void addExpense(CarFee bean);
		void editExpense(CarFee bean);
	}
}
