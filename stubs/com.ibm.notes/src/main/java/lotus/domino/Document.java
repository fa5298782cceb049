// Stand-in for the mail client's Java API document (a mail): creation time, item text, whether it embeds files.
package lotus.domino;

public interface Document extends Base
{
	DateTime getCreated() throws NotesException;

	String getItemValueString(String name) throws NotesException;

	boolean hasEmbedded() throws NotesException;
}
