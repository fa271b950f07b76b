/*
 * Stand-in for the ExtendedJTATransaction object that WebSphere binds at
 * java:comp/websphere/ExtendedJTATransaction, on the JTA transaction manager of another host
 * (TomEE: the EJB module's META-INF/resources.xml declares it as a Resource). Written from this
 * project's callers (ToplinkWAS6_1ExternalTransactionController).
 *
 * Each SynchronizationCallback is registered with the transaction active on the calling thread as
 * an interposed Synchronization of the host's TransactionSynchronizationRegistry, which tells it
 * before and after that transaction completes. The local id is a number this JVM gives each
 * transaction, kept in the registry with the transaction; the global id is the global transaction
 * id of the transaction's Xid (empty when the host's transaction key is not an Xid).
 */
package standin.websphere;

import com.ibm.websphere.jtaextensions.ExtendedJTATransaction;
import com.ibm.websphere.jtaextensions.NotSupportedException;
import com.ibm.websphere.jtaextensions.SynchronizationCallback;

import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;
import javax.transaction.xa.Xid;

public class RegistryExtendedJTATransaction implements ExtendedJTATransaction {

    private static final AtomicInteger LAST_LOCAL_ID = new AtomicInteger();
    private static final Object LOCAL_ID_KEY = RegistryExtendedJTATransaction.class.getName() + ".localId";

    private static TransactionSynchronizationRegistry registry() {
        try {
            return (TransactionSynchronizationRegistry) new InitialContext().lookup("java:comp/TransactionSynchronizationRegistry");
        } catch (NamingException e) {
            throw new IllegalStateException("No TransactionSynchronizationRegistry: " + e.getMessage(), e);
        }
    }

    /** The local id of the current transaction; 0 when there is none. */
    public int getLocalId() {
        TransactionSynchronizationRegistry registry = registry();
        return registry.getTransactionKey() == null ? 0 : localId(registry);
    }

    private static int localId(TransactionSynchronizationRegistry registry) {
        // The id is kept as a resource of the transaction, so every call in the same transaction
        // gets the same id.
        Integer id = (Integer) registry.getResource(LOCAL_ID_KEY);
        if (id == null) {
            id = LAST_LOCAL_ID.incrementAndGet();
            registry.putResource(LOCAL_ID_KEY, id);
        }
        return id;
    }

    public void registerSynchronizationCallbackForCurrentTran(final SynchronizationCallback callback)
            throws NotSupportedException {
        TransactionSynchronizationRegistry registry = registry();
        if (registry.getTransactionStatus() != Status.STATUS_ACTIVE) {
            throw new NotSupportedException("No active transaction on this thread");
        }
        final int localId = localId(registry);
        Object key = registry.getTransactionKey();
        final byte[] globalId = key instanceof Xid ? ((Xid) key).getGlobalTransactionId() : new byte[0];
        registry.registerInterposedSynchronization(new Synchronization() {
            public void beforeCompletion() {
                callback.beforeCompletion(localId, globalId);
            }

            public void afterCompletion(int status) {
                callback.afterCompletion(localId, globalId, status == Status.STATUS_COMMITTED);
            }
        });
    }
}
