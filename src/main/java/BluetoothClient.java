import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Connection thread and discovery listener for both roles: host via startServer, joining client
 * via connectTo. Protocol stage 0: host waits for the greeting; stage 1: client waits for the field
 * size; stage 2: moves and control words.
 */
public final class BluetoothClient implements Runnable, DiscoveryListener{
	// access to bluetooth
	private LocalDevice localDevice = null;
	private DiscoveryAgent discoveryAgent = null;
	private Vector discoveredDevices = null;
	private RemoteDevice lastDevice = null;
	private Vector services = null;

	// bluetooth connection
	private StreamConnectionNotifier server = null;
	private StreamConnection connection = null;
	private InputStream input = null;
	private OutputStream output = null;
	private boolean serverConnected = false, clientConnecting = false,
					serverStarting = false, inquiring = false;
	private String serverUrl = "";
	private int searchId = 0;
	private boolean newGameRequested = false;
	private int fieldSize, stage = 0;
	private UUID serviceUuid;

	// reference to calling MenuCanvas
	private MenuCanvas game;

	/**
	 * Create a new BluetoothClient.
	 * 
	 * @param game parent MenuCanvas to receive bluetooth messages
	 */
	public BluetoothClient( MenuCanvas game ){
		// store reference to MenuCanvas
		this.game = game;

		// try to get local device
		try{
			localDevice = LocalDevice.getLocalDevice();
			discoveryAgent = localDevice.getDiscoveryAgent();
		}catch(Exception e){}

		// create data stores
		discoveredDevices = new Vector();
		services = new Vector();

		// create service UUID
		serviceUuid = new UUID( "c5281b0ececc11ddbee2001d606dd57a", false );
	}

	/**
	 * Waits for bluetooth connections.
	 */
	public final void run(){
		// server is starting ?
		if ( serverStarting ) {
			// build server connection string
			String connectionString = "btspp://localhost:"
										+ serviceUuid
										+ ";name=jqubes;authorize=true";
			try{
				// wait until connection with opponent is established
				localDevice.setDiscoverable( DiscoveryAgent.GIAC );
				server =(StreamConnectionNotifier)
						Connector.open( connectionString );
				// Blocks until a client connects; stopServer closes the notifier, which makes this
				// throw.
				connection = server.acceptAndOpen();
				serverConnected = true;
				output = connection.openOutputStream();
				input = connection.openInputStream();
			}catch( Exception e ){
				// serverStarting was cleared by stopServer, so a deliberate stop shows no error.
				if( serverStarting )
					game.showMessage(
									"start bluetooth server",
									e.getMessage()
									);
			}
			serverStarting = false;
		}

		// connect to server
		if ( serverUrl != "" ) if ( clientConnecting ) {
			connectToServer( serverUrl );
		}

		// wait for input
		String message;
		// Ends when receive returns null (end of stream or read error) or when shutdown clears
		// both flags.
		while(( serverConnected || clientConnecting )
				&&( message = receive() ) != null ){
				// handle protocol
				if ( stage == 0 ) {
					// wait for host to go ahead
					if ( message.equals( "JQubes1" ) ) {
						// The host answers the greeting with its field size, which the client adopts.
						send( String.valueOf( fieldSize ) );
						stage = 2;
						startGame( fieldSize );
					}
				}
				else if ( stage == 1 ) {
					int receivedSize = parseIndex( message );
					if ( receivedSize >= 0 ) {
						fieldSize = receivedSize;
						startGame( fieldSize );
						stage = 2;
					}
				}
				else if ( stage == 2 ) {
					// close connection
					if ( message.equals( "Close" ) ) {
						shutdown();
						game.pauseGame();
					}
					// request for new game ?
					else if (
						message.equals( "WantNewGame" )
						&& serverConnected
					) {
						// A new game needs both sides to ask; on the host, whichever request comes
						// second starts it and tells the client with "NewGame", under requestNewGame's
						// lock.
						synchronized( this ){
							if ( newGameRequested ) {
								send( "NewGame" );
								startGame( fieldSize );
							}
							else newGameRequested = true;
						}
					}
					// new game starts ?
					else if ( message.equals( "NewGame" ) ) {
						startGame( fieldSize );
					}
					// otherwise other players move
					else{
						// retrieve index
						int separator = message.indexOf( ":" );
						// Moves arrive as "col:line" from sendMove; an empty column part or a
						// negative or non-numeric value is ignored.
						if ( separator > 0 ) {
							int col = parseIndex(
								message.substring( 0, separator )
							);
							int line = parseIndex(
								message.substring( separator + 1 )
							);
							if ( col >= 0 && line >= 0 )
								game.placeRemoteMark( col, line );
						}
					}
				}

			// sleep for a while
			try{
				// At most one message is handled per second.
				Thread.sleep( 1000 );
			}catch( Exception e ){}

		}
		// A peer that is gone or a read error ends the loop with the session still open.
		if ( serverConnected || clientConnecting ) shutdown();
	}

	/**
	 * Parses a non-negative number received from the peer.
	 * 
	 * @param text received number
	 * @return parsed number, or -1 if the text is not a non-negative number
	 */
	private int parseIndex( String text ){
		try{
			int value = Integer.parseInt( text );
			// Negative numbers become -1, so callers only test for >= 0.
			return value < 0 ? -1 : value;
		}catch( NumberFormatException e ){
			return -1;
		}
	}

	/**
	 * Opens the client connection to the server and sends the greeting.
	 * 
	 * @param url connection url of the server
	 */
	private void connectToServer( String url ){
		try{
			localDevice.setDiscoverable( DiscoveryAgent.GIAC );
			connection =(StreamConnection) Connector.open( url );
			output = connection.openOutputStream();
			input = connection.openInputStream();
			send( "JQubes1" );
			// The client now waits for the host's field size.
			stage = 1;
		}catch( Exception e ){
			clientConnecting = false;
			game.showMessage( "connect to server", e.getMessage() );
		}
	}

	/**
	 * Starts a new game and resets newGameRequested.
	 * 
	 * @param fieldSize way to specify the size of Jqubes game
	 */
	private void startGame ( int fieldSize ) {
		newGameRequested = false;
		game.startGame( fieldSize );
	}

	/**
	 * Starts to wait a player to connect.
	 * 
	 * @param fieldSize way to specify the size of the Jqubes game
	 */
	public final void startServer( int fieldSize ){
		serverStarting = true;
		new Thread( this ).start();
		this.fieldSize = fieldSize;
	}

	/**
	 * Stops server from waiting for a player to connect.
	 */
	public final void stopServer(){
		serverStarting = false;
		try{
			server.close();
		}catch(Exception e){}
	}

	/**
	 * Scans bluetooth for services the game has published.
	 */
	public final void discoverDevices(){
		// cancel other discovery
		cancelDiscovery();

		// reset data stores
		lastDevice = null;
		discoveredDevices.removeAllElements();
		services.removeAllElements();

		// discover peers supporting this service
		try{
			if ( ! discoveryAgent.startInquiry(
								DiscoveryAgent.GIAC,
								this
								) ){
				// inquiry error
				game.showMessage( "bluetooth inquiry",
									"Could not start inquiry" );
				return;
			}
		}catch( Exception e ){
			game.showMessage( "bluetooth inquiry",
								e.getMessage() );
			return;
		}
		inquiring = true;
	}

	/**
	 * Cancels inquiries and searches.
	 */
	public final void cancelDiscovery(){
		discoveryAgent.cancelInquiry( this );
		// 0 means no service search has been started yet.
		if( searchId > 0 ) discoveryAgent.cancelServiceSearch( searchId );
	}

	/**
	 * Called when a new nearby device is found.
	 * 
	 * @param btDevice found device
	 * @param cod service class of device
	 */
	public final void deviceDiscovered( RemoteDevice btDevice,
										DeviceClass cod ){

		// already found ?
		if ( discoveredDevices.contains( btDevice ) ) return;

		// new device
		lastDevice = btDevice;
		discoveredDevices.addElement( btDevice );

		// cancel inquiry
		discoveryAgent.cancelInquiry( this );
	}

	/**
	 * Called when the device inquiry has been completed.
	 * 
	 * @param discType the completion status, e.g : INQUERY_COMPLETED
	 */
	public final void inquiryCompleted( int discType ){
		// no found devices ?
		if ( lastDevice == null ){
			inquiring = false;
			game.repaintDeviceList();
			return;
		}

		// browse for certain service UUID to check for app
		UUID[] searchUuidSet = { serviceUuid };
		try{
			// start search
			searchId = discoveryAgent.searchServices(
								null,
								searchUuidSet,
								lastDevice,
								this );
		}catch( Exception e ){
			game.showMessage( "service search", e.getMessage() );
		}
	}

	/**
	 * Called when service search completes.
	 * 
	 * @param transID transaction id
	 * @param records retrieved for that transaction
	 */
	public final void servicesDiscovered( int transID, ServiceRecord[] records ){
		// no service available ?
		if( records.length == 0 ) return;

		// service found
		ServiceEntry entry = new ServiceEntry();

		// get connection url
		entry.url = records[0].getConnectionURL(
			ServiceRecord.NOAUTHENTICATE_NOENCRYPT,
			false
		);

		// get friendly name of device
		entry.name = "<unkown>";
		try{
			entry.name =
				records[0].getHostDevice().getFriendlyName( false );
		}catch( Exception e ){
			// If the name cannot be read, the device is listed under the placeholder name.
		}

		// add to services list
		services.addElement( entry );

		game.repaintDeviceList();
	}

	/**
	 * Called when searching for bluetooth service has finished.
	 * 
	 * @param transID transaction id
	 * @param respCode response code
	 */
	public final void serviceSearchCompleted( int transID, int respCode ){
		lastDevice = null;
		// A search cancelled by cancelDiscovery ends the discovery.
		if( respCode == SERVICE_SEARCH_TERMINATED ){
			inquiring = false;
			return;
		}
		try{
			if ( ! discoveryAgent.startInquiry(
								DiscoveryAgent.GIAC,
								this
								) ){
				// inquiry error
				game.showMessage( "bluetooth inquiry",
									"Could not start inquiry" );
				return;
			}
		}catch( Exception e ){
			game.showMessage( "bluetooth inquiry",
								e.getMessage() );
			return;
		}
		inquiring = true;
	}

	/**
	 * Connects to device.
	 * 
	 * @param deviceNumber number of device to connect to
	 */
	public final void connectTo( int deviceNumber ){
		// cancel inquiry or service search
		cancelDiscovery();
			
		// get url
		if ( deviceNumber < 0
		 	|| deviceNumber >= services.size() ) return;
		// The index refers to the services list, the same order getDeviceName uses.
		serverUrl =(( ServiceEntry ) services.elementAt( deviceNumber )).url;

		// set clientConnecting to true
		clientConnecting = true;

		// launch run method
		new Thread( this ).start();
	}

	/**
	 * Sends string over bluetooth to peer.
	 * 
	 * @param data message to be sent
	 */
	private void send( String data ){
		// dont send if nothing is connected
		if( ! ( serverConnected || clientConnecting ) ) return;
		
		try{
			// write message length and message
			output.write( data.length() );
			output.write( data.getBytes() );
			output.flush();
		}catch ( Exception e ){
		}
	}

	/**
	 * Receives data sent from the peer.
	 * 
	 * @return received data string. If an error occured the method will
	 * 			return null.
	 */
	private String receive(){
		// fetch data
		byte[] data = null;
		try{
			// receive protocol header
			int len = input.read();
			// A zero length gives an empty string; short reads are repeated until the message is
			// complete.
			if ( len != -1 ) { // no byte available ?
				// receive message
				data = new byte[ len ];
				int offset = 0;
				while ( offset != data.length ) {
					int n = input.read(
						data,
						offset,
						data.length - offset
					);
					if ( n == -1 )
						throw new IOException( "Unable to receive data." );
					offset += n;
				}
			}
		}
		catch ( Exception e ) {
		}

		if( data == null )
			return null;
		else
			return new String( data );
	}

	/**
	 * Sends Jqubes move coordinates to other player ( if having a
	 * network connection ).
	 * 
	 * @param col line number of qube
	 * @param line row number of qube
	 */
	public final void sendMove( int col, int line ){
		send( String.valueOf( col ) + ":" + String.valueOf( line ) );
	}

	/**
	 * tells opponent that want to play again or starts a new game if both
	 * want.
	 * 
	 * @return true if the server is master ( so a new game
	 * 			should be started on server side )
	 */
	public final synchronized boolean requestNewGame(){
		// are we a client ?
		if ( clientConnecting ) {
			// tell server we want a new game
			send( "WantNewGame" );
		}
		else{
			// are we server and another peer wants a new game too  ?
			if ( serverConnected && newGameRequested ) {
				// send "NewGame" to tell client that the game starts
				send( "NewGame" );
				startGame( fieldSize );
				// True tells the caller the host has already started the game.
				return true;
			}
			// are we just server and the player hasn't already
			// 		requested a new game
			else if ( serverConnected && !newGameRequested ) {
				newGameRequested = true;
			}
		}
		return false;
	}

	/**
	 * @return connection status
	 */
	public final boolean isConnected(){
		return serverConnected;
	}

	/**
	 * @return connection status
	 */
	public final boolean isConnecting(){
		return clientConnecting;
	}

	/**
	 * @return true when server is going to start
	 */
	public final boolean isServerStarting(){
		return serverStarting;
	}

	/**
	 * @return true if still inquiring
	 */
	public final boolean isInquiring(){
		return inquiring;
	}

	/**
	 * @return number of recognized devices
	 */
	public final int getDeviceCount(){
		return services.size();
	}
	
	/**
	 * Returns name of device which has jqubes installed
	 */
	public final String getDeviceName(
		int dev
	){
		if( dev >= 0 && dev < services.size() )
			return (( ServiceEntry ) services.elementAt( dev )).name;
		else return "";
	}

	/**
	 * Closes connection to other peer.
	 */
	public final void close(){
		// connection open ?
		if ( clientConnecting || serverConnected ) {
			// send close message
			send( "Close" );
		}
		shutdown();
	}

	/**
	 * @return true when a local bluetooth device is available
	 */
	public final boolean isBluetoothAvailable(){
		// test
		if( localDevice != null )
			return true;
		else
			return false;
	}

	/**
	 * Closes connection and streams.
	 */
	private void shutdown(){
		// set statuses
		serverConnected = false;
		clientConnecting = false;

		// close streams and connections
		try{
			if ( output != null ) {
				output.close();
			}
			if ( input != null ) {
				input.close();
			}
			if ( connection != null ) {
				connection.close();
			}
			if ( server != null ) {
				server.close();
			}
			// Shares the try with the closes, so a failed close leaves the device discoverable.
			localDevice.setDiscoverable(
				DiscoveryAgent.NOT_DISCOVERABLE
			);
		}catch( Exception e ){}

		// reset data stores and game session
		discoveredDevices.removeAllElements();
		services.removeAllElements();
		// The next session starts again with the greeting.
		stage = 0;
		serverStarting = false;
		newGameRequested = false;
		inquiring = false;
		serverUrl = "";
	}
}
