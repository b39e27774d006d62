import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Test helper: the other phone, a short script on a device of BlueCove's in-process emulated
 * radio that speaks the game's protocol as BluetoothClient writes it.
 */
final class Peer {
	static final UUID GAME = new UUID("c5281b0ececc11ddbee2001d606dd57a", false);

	StreamConnectionNotifier server;
	StreamConnection connection;
	InputStream in;
	OutputStream out;
	private Exception failure;

	/** Starts the emulated radio and gives this JVM's threads, JQubes' among them, a device. */
	static void radio() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
	}

	/** Finds the phone that hosts the game and connects to it. */
	static Peer join() throws Exception {
		Peer peer = new Peer();
		peer.onOwnDevice(() -> {
			// the host may still be registering its service
			String url = null;
			for (int i = 0; i < 5 && url == null; i++) {
				url = LocalDevice.getLocalDevice().getDiscoveryAgent()
						.selectService(GAME, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
			}
			peer.open((StreamConnection) Connector.open(url));
		}).join();
		peer.check();
		return peer;
	}

	/** Hosts the game; a phone that connects is accepted in the background (see connected). */
	static Peer host() throws Exception {
		Peer peer = new Peer();
		Thread accepting = peer.onOwnDevice(() -> {
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			peer.server = (StreamConnectionNotifier) Connector
					.open("btspp://localhost:" + GAME + ";name=jqubes");
			peer.open(peer.server.acceptAndOpen());
		});
		Phone.waitFor(() -> peer.server != null || !accepting.isAlive());
		peer.check();
		return peer;
	}

	/** Waits until JQubes' device search has ended with one phone in its list. */
	static void listed(MenuCanvas menu) {
		Phone.waitFor(() -> !menu.session.isInquiring() && menu.session.getDeviceCount() == 1);
	}

	interface Script {
		void run() throws Exception;
	}

	private Thread onOwnDevice(Script script) throws Exception {
		return EmulatorTestsHelper.runNewEmulatorStack(() -> {
			try {
				script.run();
			} catch (Exception e) {
				failure = e;
			}
		});
	}

	private void open(StreamConnection c) throws IOException {
		in = c.openInputStream();
		out = c.openOutputStream();
		connection = c;
	}

	private void check() throws Exception {
		if (failure != null) {
			throw failure;
		}
	}

	/** Waits for the connection a host accepts. */
	void connected() throws Exception {
		Phone.waitFor(() -> connection != null || failure != null);
		check();
	}

	void send(String message) throws IOException {
		out.write(message.length());
		out.write(message.getBytes());
		out.flush();
	}

	/** The next message; fails when none has come within the wait of Phone.waitFor. */
	String receive() throws IOException {
		Phone.waitFor(() -> {
			try {
				return in.available() > 0;
			} catch (IOException e) {
				return true;
			}
		});
		byte[] message = new byte[in.read()];
		new DataInputStream(in).readFully(message);
		return new String(message);
	}
}
