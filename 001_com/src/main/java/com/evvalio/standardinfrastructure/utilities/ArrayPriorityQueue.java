package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.ArrayList;
import java.util.Random;

/**
 * A queue class that holds an arbitary number of elements which can be added and
 * removed maintaining extraction of highest priority element in O(log(n)) time.
 * The heap algorithm follows Sedgewick.
 */
public class ArrayPriorityQueue
    implements PriorityQueue
{
  //primary attributes - number of elements and array of elements.
  private ArrayList elements = new ArrayList();
  /**
   * Counts the logical heap entries. Slots 1..size hold the heap, and elements may hold one extra
   * trailing slot during a take.
   */
  private int size = 0;
  //size should always equal the actual size of the array 'elements'


  /**
   * Get the current size of the queue.
   *
   * @return size.
   */
  public int size()
  {
    return size;
  }


  /**
   * Add the supplied priority and element to the queue.
   *
   * @param priority to add the element at.
   * @param element  to be added.
   */
  public synchronized void addElement(Priority priority, Object element)
  {
    // The priority is cloned, so later changes to the caller's object cannot break the heap order.
    setElement(size + 1, new PrioritisedElement((Priority) priority.clone(), element));

    upheap(size);
  }

  /**
   * Upheap algorithm as described by Sedgewick.
   *
   * @param k position in array
   */
  private void upheap(int k)
  {
    PrioritisedElement current = getElement(k);
    // The element keeps moving up until its parent is strictly more important. Ties therefore move
    // past the parent, so equal priorities come out in no guaranteed order.
    while ((k > 1) && !(getElement(k / 2).priority.moreImportantThan(current.priority)))
    {
      setElement(k, getElement(k / 2));
      setElement(k / 2, current);        
      k = k / 2;
    }
  }

  /**
   * Get the current highest priority element and remove it from the queue.
   *
   * @return highest priority element.
   */
  public synchronized Object takeMostImportantElement()
  {
    // Returns null when the queue is empty, so a stored null element cannot be told apart from an
    // empty queue.
    if (size <= 0)
    {
      return null;
    }
    // The last element is copied to the root and then sifted down. The old last slot is removed
    // inside downheap, before size is decreased.
    PrioritisedElement top = getElement(1);
    setElement(1, getElement(size));

    //logically speaking size has been reduced!
    downheap(1);

    size--;

    return top.element;
  }

  /**
   * Downheap algorithm as described by Sedgewick.
   *
   * @param k current position in array.
   */
  private void downheap(int k)
  {
    PrioritisedElement first = getElement(k);
    // Here size still counts the old last slot. Because the root now duplicates that element, the
    // loop can only swap it with itself, which does no harm.
    while (k <= size / 2)
    {
      int j = k + k;

      // j < size checks that a right child exists. The more important of the two children is then
      // chosen.
      if (j < size && getElement(j).priority.lessImportantThan(getElement(j + 1).priority))
      {
        j++;
      }

      if (first.priority.lessImportantThan(getElement(j).priority))
      {
        setElement(k, getElement(j));
      } else
      {
        break;
      }
      k = j;
    }
    setElement(k, first);

    // With 1 element this removes the only slot, and getElement(1) was already read as top.
    elements.remove(size-1); // the logically reduced size var would otherwise
                          // prohibit the shrinking of the arraylist and thus raise null pointers
  }


  /**
   * Get a priority for the most important element in the queue.
   *
   * @return priority for most important element in queue.
   */
  public synchronized Priority getMostImportantPriority()
  {
    if (size <= 0)
    {
      return null;
    }
    return (Priority) getElement(1).priority.clone();
  }

  // Accessor methods to hide underlying array implementation.
  // Underlying array assumes index from 0.
  // This classes methods use index 1 - size to assume array starts from 1.

  /**
   * Get an element.
   *
   * @param N 1-based position
   * @return PrioritisedElement
   */
  private PrioritisedElement getElement(int N)
  {
    // Out-of-range positions return null instead of throwing. Callers that read .priority rely on
    // staying within 1..size.
    if (N > size)
    {
      return null;
    }
    return (PrioritisedElement) elements.get(N - 1);
  }

  /**
   * Set an element.
   *
   * @param N 1-based position
   * @param element element to store
   */
  private void setElement(int N, Object element)
  {
    int actualContainerSize = elements.size();
    // Only appending one past the end grows the list. A larger gap is logged, and the set below
    // then throws IndexOutOfBoundsException.
    if (N == actualContainerSize + 1)
    {
      elements.add(null);
    }
    else if (N > actualContainerSize + 1)
    {
      Message.error("Element index is more than 1 greater than array size!!!");
    }
    // Writing past the current size grows the logical size too. This is how addElement increases
    // size.
    if (N > size)
    {
      size = N;
    }
    elements.set(N - 1, element);
  }

  /**
   * For debugging.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    for (int lp = 0; lp < size; lp++)
    {
      PrioritisedElement element = getElement(lp + 1);
      buf.append("\t" + element.priority + " --> " + element.element + "\n");
    }
    return "ArrayPriorityQueue=\n" + buf.toString();
  }

  /**
   * Test method.
   *
   * @param args not used
   */
  public static void main(String args[])
  {
    long time = System.currentTimeMillis();
    int numberOfQueues = 1000;
    int sizeOfEachQueue = 1000;
    for (int lp = 0; lp < numberOfQueues; lp++)
    {
      testQueue(sizeOfEachQueue);
    }
    Message.trace("Created and sorted " + numberOfQueues + " priority queues, each of size " + sizeOfEachQueue + " elements in " + ((System.currentTimeMillis() - time) / 1000.0) + " seconds");
  }

  /**
   * Do some testing.
   *
   * @param size number of elements.
   * @return boolean->success or failure.
   */
  private static boolean testQueue(int size)
  {
    //test of priority order
    ArrayPriorityQueue queue = new ArrayPriorityQueue();
    Random rand = new Random();
    //generate a few dummy entries
    for (int lp = 0; lp < size; lp++)
    {
      // Each round adds a very low priority and a random one, then takes one out. The sentinel
      // usually stays, so after size rounds the queue holds size elements.
      queue.addElement(new Priority(-100, -100), new Object());
      queue.addElement(new Priority(Math.abs(rand.nextLong() % 100), Math.abs(rand.nextLong() % 100)), new Integer(lp));
      queue.takeMostImportantElement();
    }

    //get the contents, checking that they get returned in priority order
    Priority priority;
    Priority previous = null;
    int actual = 0;
    while ((priority = queue.getMostImportantPriority()) != null)
    {
      queue.takeMostImportantElement();
      if (previous != null)
      {
        if (previous.lessImportantThan(priority))
        {
          Message.error("Priority order is wrong!");
          return false;
        }
      }
      previous = priority;
      actual++;
    }
    if (actual != size)
    {
      Message.error("Got " + actual + " elements out of Q, but expected " + size);
      return false;
    }

    return true;
  }
}
