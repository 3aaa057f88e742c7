/*
 * Holds objects in an array that insert grows in steps of growth, shifting later elements up,
 * while resize reallocates to an exact length.
 */
package unnamed;

public class GrowableArray {

    public Object [] elements = new Object [0];
    public int size = 0;         
    public int growth = 4; 
    /**
     * False until resize or insert first replaces the initial empty array, so nothing is copied
     * from it.
     */
    public boolean allocated = false;
    
    public GrowableArray() {
	this(4);
    }

    public GrowableArray(int growth) { 
	size = 0;
	this.growth = growth;
	allocated = false;
    }
    
    /**
     * Reallocates to exactly newSize, keeping the first min(size, newSize) elements; a negative
     * newSize changes only growth.
     */
    public void resize(int newSize, int growth) { 
	if (growth > 0) {
	    this.growth = growth;
	}
	if (newSize < 0) {
	    return; 
	}
	Object [] newElements = new Object [newSize];
	if (allocated) {
	    int i, n = this.size;
	    if (n > newSize) {
		n = newSize;
	    }
	    for (i = 0; i < n; i++) {
		newElements[i] = elements[i];
	    }
	}
	size = newSize;
	elements = newElements;
	allocated = true;
    }

    public void insert(int index, Object value) { 
	// Grows when index lies outside the array or every slot is used. Example: length 4, size 4,
	// growth 4, insert(1, x) makes capacity 8, copies four elements, moves slots 3 down to 1 up by
	// one, puts x in slot 1 and sets size to 5.
	if (index >= elements.length || size >= elements.length) {
	    int oldSize = elements.length;
	    // grow until the index and one more element both fit
	    while (oldSize <= index || oldSize <= size) { 
		// Advances only by growth, so the loop ends only when growth is positive.
		oldSize += growth;
	    }
	    Object[] newElements = new Object[oldSize];
	    if (allocated) {
		for (int i = 0; i < size; i++) {
		    newElements[i] = elements[i];
		}
		
	    }
	    elements = newElements;
	    allocated = true;
	}
	if (index < size) { 
	    for (int i = size - 1; i >= index; i--) { 
		elements[i+1] = elements[i];
	    }
	}
	elements[index] = value; 
	size += 1;
    }

    public void set(int index, Object component) {
	elements[index] = component;
    }

    public Object get(int index){
	return elements[index];
    }
}
