// Stand-in for the chat client's marker of transfer listeners; the stand-in chat window reads none of its members.
package com.ibm.collaboration.realtime.ui.dnd;

public interface DefaultTransferListener {
}
