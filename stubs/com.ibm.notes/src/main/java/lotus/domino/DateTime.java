// Stand-in for the mail client's Java API date-time value.
package lotus.domino;

import java.util.Date;

public interface DateTime extends Base
{
	Date toJavaDate() throws NotesException;
}
