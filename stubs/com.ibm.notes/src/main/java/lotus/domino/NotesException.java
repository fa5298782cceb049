// Stand-in for the mail client's Java API exception.
package lotus.domino;

public class NotesException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NotesException(String message)
	{
		super(message);
	}
}
