/*
 * Forwards selection events from whichever viewer is current to listeners registered once on this
 * provider. Ordinary and post listeners are kept in two lists owned here. Each of the two
 * forwarders re-fires a viewer's event with this object as its source. Changing the delegate moves
 * the forwarders from the old viewer to the new one, then fires the new selection to both lists.
 */
package com.ibm.documents.connector.common.share.views.internal;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The selection provider of a view that shows one of several viewers at a time. Its listeners stay
 * registered here; the selection is that of the viewer set last, and switching the viewer tells the
 * listeners its selection.
 */
public class SelectionProviderDelegate implements IPostSelectionProvider {

  private final ListenerList<ISelectionChangedListener> _listeners = new ListenerList<ISelectionChangedListener>();

  private final ListenerList<ISelectionChangedListener> _postListeners = new ListenerList<ISelectionChangedListener>();

  /**
   * A single instance is kept so that the same object can be removed from the viewer when the
   * viewer changes.
   */
  private final ISelectionChangedListener _forwarder = event -> fire(_listeners, event.getSelection());

  /**
   * Attached only to viewers that also provide post selection; with other viewers, post listeners
   * hear only the switch events.
   */
  private final ISelectionChangedListener _postForwarder = event -> fire(_postListeners, event.getSelection());

  private ISelectionProvider _delegate;

  /**
   * Moves the forwarding from the current viewer to the given one and fires its selection.
   */
  public void setSelectionProviderDelegate(ISelectionProvider delegate) {
    // Setting the same viewer again fires nothing.
    if (_delegate == delegate) return;
    if (_delegate != null) {
      _delegate.removeSelectionChangedListener(_forwarder);
      if (_delegate instanceof IPostSelectionProvider)
        ((IPostSelectionProvider) _delegate).removePostSelectionChangedListener(_postForwarder);
    }
    _delegate = delegate;
    if (delegate != null) {
      delegate.addSelectionChangedListener(_forwarder);
      if (delegate instanceof IPostSelectionProvider)
        ((IPostSelectionProvider) delegate).addPostSelectionChangedListener(_postForwarder);
    }
    // Fired even when the new delegate is null, with the empty selection, so listeners drop the
    // old viewer's selection.
    fire(_listeners, getSelection());
    fire(_postListeners, getSelection());
  }

  private void fire(ListenerList<ISelectionChangedListener> listeners, ISelection selection) {
    // One event is shared by all listeners of a firing.
    SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
    for (ISelectionChangedListener listener : listeners) {
      listener.selectionChanged(event);
    }
  }

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    _listeners.add(listener);
  }

  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    _listeners.remove(listener);
  }

  @Override
  public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
    _postListeners.add(listener);
  }

  @Override
  public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
    _postListeners.remove(listener);
  }

  @Override
  public ISelection getSelection() {
    // Without a viewer this returns StructuredSelection.EMPTY rather than null.
    return _delegate == null ? StructuredSelection.EMPTY : _delegate.getSelection();
  }

  @Override
  public void setSelection(ISelection selection) {
    // With no viewer the call is dropped.
    if (_delegate != null) _delegate.setSelection(selection);
  }
}
