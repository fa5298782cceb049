/*
 * Keeps a JFace viewer in step with model change events by refreshing or updating the element that
 * changed. The constructor binds the listener to one viewer. modelChanged runs the work at once
 * when the calling thread owns a Display, and otherwise wraps the same work in a UIJob. Table and
 * tree viewers go through a busy guard that drops the event while this listener or the viewer
 * itself is busy; other structured viewers are handled directly. onModelChanged then turns the
 * event type into a refresh or a label update.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.model.event.ModelChangeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class DefaultModelChangeListener implements ModelChangeListener {
	
	private TableViewer _tableViewer;
	private TreeViewer _treeViewer;
	private StructuredViewer _stableViewer;
	/**
	 * True while onModelChanged runs for a table or tree viewer. An event that arrives during that
	 * time is dropped, not queued.
	 */
	private volatile Boolean _isBusy;

	public DefaultModelChangeListener(TableViewer tableViewer){
		_isBusy = Boolean.FALSE;
		_tableViewer = tableViewer;
	}

	public DefaultModelChangeListener(TreeViewer treeViewer) {
		_isBusy = Boolean.FALSE;
		_treeViewer = treeViewer;
	}
	
	/**
	 * Viewers passed here, or to the StructuredViewer constructor, skip the busy guard and have
	 * their selection applied again after element updates.
	 */
	public DefaultModelChangeListener(com.ibm.rcp.jface.viewers.TableViewer tableViewer){
		_isBusy = Boolean.FALSE;
		_stableViewer = tableViewer;
	}
	
	public DefaultModelChangeListener(StructuredViewer stableViewer) {
		_isBusy = Boolean.FALSE;
		_stableViewer = stableViewer;
	}
	

	@Override
	public void modelChanged(final ModelChangeEvent event) {
		// A thread with no Display cannot touch widgets, so the work is scheduled as a UIJob. On a
		// display thread it runs straight away.
		if (Display.findDisplay(Thread.currentThread()) == null) {
			new UIJob("") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (_tableViewer != null) {
						synchronized (_isBusy) {
							// Both the listener flag and the viewer's own busy state must be
							// clear; otherwise the event is skipped and the viewer is left
							// untouched.
							if (!_isBusy && !isBusy(_tableViewer)) {
								_isBusy = Boolean.TRUE;
								try {
									onModelChanged(event, _tableViewer);
								} finally {
									_isBusy = Boolean.FALSE;
								}
							}
						}
					} else if (_treeViewer != null) {
						synchronized (_isBusy) {
							if (!_isBusy && !isBusy(_treeViewer)) {
								_isBusy = Boolean.TRUE;
								try {
									onModelChanged(event, _treeViewer);
								} finally {
									_isBusy = Boolean.FALSE;
								}
							}
						}
					} else if (_stableViewer != null) {
							onModelChanged(event, _stableViewer);
					} else {
						// Reached only when the constructor was given a null viewer.
						throw new IllegalStateException();
					}

					return Status.OK_STATUS;
				}
			}.schedule();
		} else {
			if (_tableViewer != null) {
				synchronized (_isBusy) {
					if (!_isBusy && !isBusy(_tableViewer)) {
						_isBusy = Boolean.TRUE;
						try {
							onModelChanged(event, _tableViewer);
						} finally {
							_isBusy = Boolean.FALSE;
						}
					}
				}
			} else if (_treeViewer != null) {
				synchronized (_isBusy) {
					if (!_isBusy && !isBusy(_treeViewer)) {
						_isBusy = Boolean.TRUE;
						try {
							onModelChanged(event, _treeViewer);
						} finally {
							_isBusy = Boolean.FALSE;
						}
					}
				}
			} else if (_stableViewer != null) {
				onModelChanged(event, _stableViewer);
			} else {
				throw new IllegalStateException();
			}
		}
	}
	
	/**
	 * Add and delete events refresh the source element only when they carry a non-empty array of
	 * affected elements. Change events update the source's labels, and structural changes refresh
	 * the source and its children. Any other event type does nothing.
	 */
	private void onModelChanged(final ModelChangeEvent event, StructuredViewer viewer) {
		// 100: elements added (new value), 200: elements removed (old value)
		if (event.getEventType() == EventConstants.NODE_ADD ||
				event.getEventType() == EventConstants.NODE_DELETE) {
			
			if (viewer == null || viewer.getControl().isDisposed()) {
				return;
			}
			
			Object[] eventParams = null;
			if (event.getEventType() == EventConstants.NODE_ADD) {
				// Added elements arrive in the new value and removed ones in the old value, both
				// as Object arrays.
				eventParams = (Object[]) event.getNewValue();
			} else {
				eventParams = (Object[]) event.getOldValue();
			}
			
			if (eventParams != null && eventParams.length > 0) {
				viewer.refresh(event.getSource());
			}
			
		} else if (event.getEventType() == EventConstants.NODE_CHANGE) {
			// element updated
			
			if (viewer == null || viewer.getControl().isDisposed()) {
				return;
			}
			
			// A null property list makes the viewer update all labels of the element.
			viewer.update(event.getSource(), null);
			if (_stableViewer != null) {
				// Applies the current selection again, so the viewer sends its selection out anew
				// after the update.
				_stableViewer.setSelection(_stableViewer.getSelection());
			}
		} else if (event.getEventType() == EventConstants.NODE_STRUCTRAL_CHANGE) {
			// element needs a refresh
			if (viewer == null || viewer.getControl().isDisposed()) {
				return;
			}
			
			viewer.refresh(event.getSource());
		}
	}
	
	/**
	 * Looks up the isBusy method declared on ColumnViewer by reflection and makes it accessible. A
	 * viewer that is not a ColumnViewer, or any lookup or call failure in the listed set, counts
	 * as not busy.
	 */
	private boolean isBusy(StructuredViewer viewer) {
		try {
			Class<?> clazz = Class.forName("org.eclipse.jface.viewers.ColumnViewer");
			Method isBusyMethod = clazz.getDeclaredMethod("isBusy");
			isBusyMethod.setAccessible(true);
			return (Boolean) isBusyMethod.invoke(viewer);
		} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
			return false;
		}
	}

}
