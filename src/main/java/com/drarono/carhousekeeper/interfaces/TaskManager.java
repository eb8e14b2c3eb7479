package com.drarono.carhousekeeper.interfaces;

/**
 * Keeps the tasks a screen has started, so that cancel() can stop those still running.
 */
public interface TaskManager extends Cancelable {

	void addTask(Cancelable task);

	void removeTask(Cancelable task);
}
