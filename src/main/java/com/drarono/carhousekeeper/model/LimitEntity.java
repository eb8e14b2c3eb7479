/*
 * Serializable holder for a list of Bjlimit rule sets, each with a deadline string, an array of
 * unrestricted days and a list of Limit entries that pair a week number with an int array of
 * numbers. getBjlimit/setBjlimit and getList/setList are two names for the same field. load
 * returns the shared static instance, or null while it is unset; nothing shown assigns that
 * instance, and because it is static it is never part of serialized state.
 */
package com.drarono.carhousekeeper.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LimitEntity implements Serializable{
	/**
	 *  限行实体类
	 */
	private static final long serialVersionUID = -2396081285674557284L;
	private static LimitEntity instance;
	/**
	 * bjlimit":{"deadline":"2013-07-01","unlimit":["周日"]},
	"limit":[{"week":1,"numbers":[5,6]},{"week":2,"numbers":[3,4]},{"week":3,"numbers":[1,2]},{"week":4,"numbers":[9,0]},{"week":5,"numbers":[7,8]}]
	 */
	private List<Bjlimit> bjlimit=new ArrayList<LimitEntity.Bjlimit>();
 
	
	public List<Bjlimit> getBjlimit() {
		return bjlimit;
	}

	public void setBjlimit(List<Bjlimit> bjlimit) {
		this.bjlimit = bjlimit;
	}

	/**
	 * Returns the same list object as getBjlimit, so changes made through either are shared. The
	 * field starts as an empty ArrayList, so it is non-null unless null was passed to either
	 * setter.
	 */
	public List<Bjlimit> getList() {
		return bjlimit;
	}


	public void setList(List<Bjlimit> list) {
		this.bjlimit = list;
	}


	
	@Override
	public String toString() {
		return "LimitEntity [list=" + bjlimit + "]";
	}


	public static LimitEntity load() throws IOException {
		if (instance!= null) {
			return instance;
		} else {
			return null;
		}
	}
	
	/**
	 * Declared static, so Limit and Bjlimit serialize on their own without an enclosing
	 * LimitEntity. With the sample data above, week 1 with numbers [5,6] prints as "Limit [week=1,
	 * numbers=[5, 6]]".
	 */
	public static class Limit  implements Serializable{
		private static final long serialVersionUID = -4201787328764562938L;
		int  week;
		int [] numbers;
		public int getWeek() {
			return week;
		}
		public void setWeek(int week) {
			this.week = week;
		}
		public int[] getNumbers() {
			return numbers;
		}
		public void setNumbers(int[] numbers) {
			this.numbers = numbers;
		}
		@Override
		public String toString() {
			return "Limit [week=" + week + ", numbers="
					+ Arrays.toString(numbers) + "]";
		}
		
		
	}
	
	public static class Bjlimit  implements Serializable{

		private static final long serialVersionUID = 1L;
		private String deadline;
		private String [] unlimit;
		private List<Limit> limit=new ArrayList<Limit>();
		public List<Limit> getLimit() {
			return limit;
		}
		public void setLimit(List<Limit> limit) {
			this.limit = limit;
		}
		public String getDeadline() {
			return deadline;
		}
		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}
		public String[] getUnlimit() {
			return unlimit;
		}
		public void setUnlimit(String[] unlimit) {
			this.unlimit = unlimit;
		}

		@Override
		public String toString() {
			return "bjlimit [deadline=" + deadline + ", unlimit="
					+ Arrays.toString(unlimit) + "]" + "limit=" + limit;
		}
		
	}
	

}
