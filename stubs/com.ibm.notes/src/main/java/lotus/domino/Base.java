// Stand-in for the mail client's Java API base type of every object a session hands out.
package lotus.domino;

public interface Base
{
	// The real objects free their native memory here; the stand-in's hold none.
	default void recycle() throws NotesException
	{
	}
}
