package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import javax.jms.MessageListener;

/**
 * Test for the BasicServerSessionPool class. Testing basic
 * behaviour in a single JVM with no transactionality.
 *
 */
public class BasicServerSessionPoolTest {

	private BasicServerSessionPool pool = null;
	private MessageBeanConnection connection = null;
	private String connectionFactory;
	private String destinationName;
	private String destinationType;
	private String listenerClass;
	private Integer poolSize;
	private Boolean useTransacted;
	private Integer ack;
	private Integer batchSize;
	private String selector;

	private static MessageListener listener;

	/**
	 * Constructor.
	 *
	 * @param name
	 */
	public BasicServerSessionPoolTest(String name) {
	}

	/**
	 * Default constructor.
	 */
	public BasicServerSessionPoolTest() {
	}

	public static void main (String args[]){
		try{
			// Fetch a Message Bean Listener
			if( args.length < 9 ) {
				Message.trace("Usage : <connection factory> <destination> <destinationType> <full listener class name> <pool size> <transacted> <ack> <batchSize> <selector>");
				System.exit(1);
			}
			BasicServerSessionPoolTest test = new BasicServerSessionPoolTest();
			test.connectionFactory = args[0];
			test.destinationName = args[1];
			test.destinationType = args[2];
			test.listenerClass = args[3];
			// A badly formed number makes this throw, which the catch below logs before main
			// returns.
			test.poolSize = new Integer(args[4]);
			test.useTransacted = new Boolean(args[5]);
			test.ack = new Integer(args[6]);
			test.batchSize = new Integer(args[7]);
			test.selector = new String(args[8]);
			if (test.selector.equals( "null" ) || test.selector.length() == 0) {
				test.selector = null;
			}
			test.oneTimeSetUp();
			test.connection.startConnection();
			// Busy-waits forever so the JVM keeps consuming messages until it is killed.
			for(;;){
			}
		} catch ( Exception exc ) {
			Message.error("Error in main method", exc );
			return;
		}
	}

	/**
	 * Set up the Pool ready for testing.
	 *
	 * @throws Exception
	 */
	private void oneTimeSetUp() throws Exception {

		MessageDrivenProperties mprops = new MessageDrivenProperties(
			  /*provider*/ "na",
			  /*mdb*/ "com.evvalio.standardinfrastructure.ejb.messagebeans.ExampleMessageDrivenBean",
			  /*acknowledge*/ ack,
			  /*connection factory*/ connectionFactory,
			  /*destination*/ destinationName,
			  /*destination type*/ destinationType,
			  /*client id*/ null,
			  /*blocking timeout*/ null,
			  /*Pool size*/ poolSize,
			  /*Selector*/ selector,
			  /*Transacted*/ useTransacted,
			  /*Batch size*/ batchSize,
			  /*Max Messages*/ null,
			  /*delivered by*/ null);

		// The provider class comes from the container_mq_provider system property, not from the
		// arguments.
		String mqProviderClassName = System.getProperty("container_mq_provider");

		ContainerProperties cprops = new ContainerProperties(mqProviderClassName,
			  "com.evvalio.standardinfrastructure.ejb.messagebeans.BasicServerSessionPool");

		// The listener class needs a public no-argument constructor.
		Class klass = Class.forName(listenerClass);
		listener = (MessageListener) klass.newInstance();
		connection = new MessageBeanConnection(mprops,cprops,listener);
		pool = connection.getServerSessionPool(listener);
		// Links the pool to a connection consumer; delivery begins once the connection starts.
		connection.getConnectionConsumer(pool);

	}

	/**
	 * Test the connection can be started.
	 *
	 * @throws Exception
	 */
	public void testStartConnection() throws Exception {
		connection.startConnection();
	}

}
