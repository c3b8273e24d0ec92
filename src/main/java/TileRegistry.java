/**
 * A growable list of objects.
 */
public class TileRegistry
{

	/**
	 * Keeps objects in the first count slots of a backing array that doubles when full. add and
	 * insert grow the array through ensureCapacity, and remove finds an element with indexOf, then
	 * shifts later elements down through removeAt.
	 */
	private Object[] items;
	private int count;
	
	public TileRegistry() {
		this(4);
	}
	
	public TileRegistry(int prealloc) {
		items = new Object[prealloc];
		count = 0;
	}

	public final void add(Object obj) {
		// With the default 4 slots, the fifth add grows the array to 8, and the ninth grows it to
		// 16.
		if(count == items.length) ensureCapacity(items.length * 2);
		items[count++] = obj;
	}

	public final void insert(Object obj, int index) throws IndexOutOfBoundsException {
		// An index equal to count appends, so an empty list takes index 0.
		if(index < 0 || index > count) throw new IndexOutOfBoundsException("list[" + index + "]\tis out of bounds (max " + count + ")");

		if(count == items.length) ensureCapacity(items.length * 2);

		// Moves the elements from index up to count-1 one slot higher, so inserting at 1 into
		// three items moves two of them.
		System.arraycopy(items, index, items, index + 1, count - index);
		items[index] = obj;
		count++;
	}

	public final Object get(int index) throws IndexOutOfBoundsException, NullPointerException {
		if(index < 0 || index >= count) throw new IndexOutOfBoundsException("list[" + index + "]\tis out of bounds (max " + count + ")");

		// A stored null is reported as an error instead of being returned.
		if(items[index] == null) throw new NullPointerException("list[" + index + "] is null");

		return items[index];
	}

	public final int size() {
		return count;
	}

	public final boolean remove(Object obj) {
		final int index = indexOf(obj);

		if(index >= 0)
		{
			removeAt(index);
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void removeAt(int index) throws IndexOutOfBoundsException {
		if(index < 0 || index >= count) throw new IndexOutOfBoundsException("list[" + index + "]\tis out of bounds (max " + count + ")");

		// Closes the gap by moving the count - index - 1 later elements down one slot.
		System.arraycopy(items, index + 1, items, index, count - index - 1);
		count--;
	}

	public final int indexOf(Object obj) {
		int i = 0;
		while(i < count && !items[i].equals(obj)) ++i;
		// Reaching count means no element equals obj, so -1 signals that it is absent.
		if(i >= count) i = -1;
		return i;
	}

	public final void ensureCapacity(int newlen) {
		if(size() < newlen)
		{
			final Object grown[] = new Object[newlen];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
	}

}
