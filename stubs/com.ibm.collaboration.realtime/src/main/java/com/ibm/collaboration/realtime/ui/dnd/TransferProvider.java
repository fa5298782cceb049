// Stand-in for the chat client's transfer provider: a transfer type the chat window's drop target accepts.
package com.ibm.collaboration.realtime.ui.dnd;

import org.eclipse.swt.dnd.Transfer;

public interface TransferProvider {
	Transfer createTransfer();
}
