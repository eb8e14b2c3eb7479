/*
 * Contract for a model that frees its resources in onDestroy.
 */
package com.view.carhousekeeper.base;

public interface IBaseModel {
    void onDestroy();
}
