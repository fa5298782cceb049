// Stand-in for the mail client's Java API session: the client version, and the document behind a URL.
package lotus.domino;

public interface Session
{
	String getNotesVersion() throws NotesException;

	Base resolve(String url) throws NotesException;
}
