package com.evvalio.standardinfrastructure.database;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Provide an iterator to act as a wrapper for a TopLink CursoredStream so that
 * the stream basics are hidden from the client.
 * A CursoredStream provides a way for clients to iterate over very large result
 * sets which could cause problems with OutOfMemory exceptions if treated as a
 * Vector.
 *
 */
public class CursoredStreamIterator implements Iterator
{
    /**
     * Walks a cursored stream lazily so large result sets are never held in memory at once. Meant
     * for use by one thread.
     */
    private CursoredStream stream = null;
    private boolean hasPrevious = false;
    private UnitOfWork uow = null;
    
    private boolean registerObjectsWithUnitOfWork = false;
    /**
     * Null for iterators built without a unit of work, so the finalizer never closes those
     * streams.
     */
    private Boolean closed = null;
    
    private static final Logger log = Logger.getLogger(CursoredStreamIterator.class);

    public CursoredStreamIterator(CursoredStream stream)
    {
       this.stream = stream;
    }

    
    public CursoredStreamIterator(CursoredStream stream, UnitOfWork uow)
    {
       this.stream = stream;
       this.uow = uow;
       this.registerObjectsWithUnitOfWork = true;
       this.closed = Boolean.FALSE;
    }

    public boolean hasNext()
    {
        if(stream != null)
        {
            // Releases the object read by the previous next call so memory stays bounded, which is
            // why hasNext must be called before each next.
            if(hasPrevious)
            {
                stream.releasePrevious();
            }
            
            // yes this is not statically thread-safe, consumers endeavour to ensure single thread.
            return !stream.atEnd();
        }
        throw new UnsupportedOperationException
        (
            "CursoredStream is NULL!!"
        );
    }
    public Object next()
    {
        if(!hasPrevious)
        {
            hasPrevious = true;
        }
        
        if (registerObjectsWithUnitOfWork)
        {
           // yes this is not statically thread-safe, consumers endeavour to ensure single thread.
           return uow.registerObject(stream.read());
        }
        else
        {
           return stream.read();
        }
    }
    public void remove()
    {
        throw new UnsupportedOperationException
        (
            "Cannot remove objects from a CursoredStream"
        );
    }


    @Override
    public void finalize() throws Throwable 
    {
       // our consumers should always close us.  However, this finalizer ensures we release
       // the underlying CursoredStream resources even if they do not.

       if (closed == Boolean.FALSE) {   // never closed by customer
          log.trace("CursoredStreamIterator.finalize() Warning: CursoredStreamIterator not closed; closing during finalize().");
          
          closeStream();
       }
       
        super.finalize();
    }

    public void closeStream()
    {
       closed=Boolean.TRUE;
       stream.close();
    }

}
