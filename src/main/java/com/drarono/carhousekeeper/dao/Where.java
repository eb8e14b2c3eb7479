/*
 * Builds a SQL where clause by joining column conditions with " and ", writing values inline as
 * quoted literals; conditions accumulate until clear discards them.
 */
package com.drarono.carhousekeeper.dao;

public class Where {
    private StringBuilder whereBuilder;

    public void append(String column, String value, boolean equal) {
        if (whereBuilder == null) {
            whereBuilder = new StringBuilder();
        } else {
            whereBuilder.append(" and ");
        }
        whereBuilder.append(column);
        // A null value becomes "is null" or "is not null", because a comparison with NULL never
        // matches in SQL.
        if (value == null) {
            if (equal) {
                whereBuilder.append(" is null");
            } else {
                whereBuilder.append(" is not null");
            }
        } else {
            if (equal) {
                whereBuilder.append(" = '");
            } else {
                whereBuilder.append(" != '");
            }
            // escape quotes so the value stays a single SQL string literal
            whereBuilder.append(value.replace("'", "''")).append("'");
        }
    }

    public void append(String column, String value) {
        append(column, value, true);
    }

    public void clear() {
        whereBuilder = null;
    }

    /**
     * Needs at least one append since construction or clear; for example, append("a","x") then
     * append("b",null,false) gives: a = 'x' and b is not null.
     */
    @Override
    public String toString() {
        return whereBuilder.toString();
    }
}
