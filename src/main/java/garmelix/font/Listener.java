/*
 * Declares callbacks that receive an integer size, an integer index, or a reset.
 */
package garmelix.font;

public interface Listener {
	public void setSize(int size);
	public void reset();
	
	public void setIndex(int index);
}
