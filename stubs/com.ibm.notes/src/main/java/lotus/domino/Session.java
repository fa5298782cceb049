// Stand-in for the mail client's Java API session. Only the client version is asked for.
package lotus.domino;

public interface Session
{
	String getNotesVersion() throws NotesException;
}
