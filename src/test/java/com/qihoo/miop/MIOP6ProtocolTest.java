/*
 * Tests the MIOP6 binary framing and a client talking to a local server socket. frame builds
 * server-to-client bytes and readFrame decodes client-to-server frames. The first test checks
 * encoding and MIOPMessagePool.spliteData; the second drives MIOP6ProtocolClient through register,
 * ack, push, push-ack and kick, with its callback putting events on a queue that the test polls.
 */
package com.qihoo.miop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qihoo.config.ConnectionCallback;
import com.qihoo.config.FieldSerializer;
import com.qihoo.transport.Endpoint;
import com.qihoo.transport.HostAddress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MIOP6ProtocolTest {

	/** A server frame: version 6, op, properties, then entries (id, app id, length, body). */
	static byte[] frame(int op, String props, String... bodies) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Props are written as a short length followed by one byte per char, so they must be
		// ASCII.
		out.writeShort(6);
		out.writeShort(op);
		out.writeShort(props.length());
		out.writeBytes(props);
		if (bodies.length > 0) {
			int length = 0;
			for (String body : bodies) {
				// Each entry adds 16 header bytes (8 for the id, 4 for the app id, 4 for the
				// length) plus its UTF-8 body; "hi" makes 18.
				length += 16 + body.getBytes("UTF-8").length;
			}
			out.writeInt(length);
			for (int i = 0; i < bodies.length; i++) {
				// Entry ids start at 100, which the test asserts for the first entry.
				out.writeLong(100 + i);
				out.writeInt(1);
				byte[] body = bodies[i].getBytes("UTF-8");
				out.writeInt(body.length);
				out.write(body);
			}
		}
		return bytes.toByteArray();
	}

	/** Reads a client frame (no data area): returns op and the property lines. */
	static List<String> readFrame(DataInputStream in) throws IOException {
		// Expects a client frame with no data area: after version 6 come only op and props.
		assertEquals(6, in.readShort());
		List<String> result = new ArrayList<String>();
		result.add("op " + in.readShort());
		byte[] props = new byte[in.readShort()];
		in.readFully(props);
		if (props.length > 0) {
			// Property lines are newline-separated key:value pairs.
			result.addAll(Arrays.asList(new String(props, "US-ASCII").split("\n")));
		}
		return result;
	}

	@Test
	public void framesEncodeAndParse() throws Exception {
		// A ping is 6 bytes: version 6, op 0 and an empty props length.
		assertArrayEquals(new byte[] {0, 6, 0, 0, 0, 0}, new MIOP6Message((short) 6).buildPingMessage().getBytes());
		byte[] register = new MIOP6Message((short) 6).buildRegisterMessage("42@7", 300).getBytes();
		// Compared as sets, so the order of the property lines is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("op 2", "u:42@7", "t:300", "k:1")),
				new HashSet<String>(readFrame(new DataInputStream(new java.io.ByteArrayInputStream(register)))));

		// A push with two entries and a kick arriving in one read.
		byte[] push = frame(3, "ack:99", "{\"type\":0}", "hi", "你好");
		// The push frame is followed directly by a kick frame, as if both arrived in one read.
		byte[] kick = frame(8, "r:1");
		byte[] both = new byte[push.length + kick.length];
		System.arraycopy(push, 0, both, 0, push.length);
		System.arraycopy(kick, 0, both, push.length, kick.length);
		// spliteData has to split one buffer into two messages.
		List<MIOP6Message> messages = new MIOPMessagePool().spliteData(both);
		assertEquals(2, messages.size());
		MIOP6Message first = messages.get(0);
		assertEquals(3, first.mOperation);
		assertEquals("99", first.getPropery("ack"));
		// The third entry is a non-ASCII UTF-8 body; only the count is checked for it.
		assertEquals(3, first.getMessages().size());
		assertEquals(100L, first.getMessages().get(0).messageId);
		assertEquals("{\"type\":0}", first.getMessages().get(0).body);
		assertEquals("hi", first.getMessages().get(1).body);
		assertEquals(8, messages.get(1).mOperation);

		// An op that the client does not know is kept back as incomplete.
		assertEquals(null, new MIOPMessagePool().spliteData(frame(5, "x:1")));
	}

	@Test
	public void clientRegistersDeliversPushesAcksAndIsKicked() throws Exception {
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which is passed to the client.
		ServerSocket server = new ServerSocket(0);
		List<Endpoint> hosts = new ArrayList<Endpoint>();
		hosts.add(new HostAddress("127.0.0.1", server.getLocalPort()));
		MIOP6ProtocolClient client = new MIOP6ProtocolClient(hosts, 30000L, (short) 6);
		client.setUser("42@7");
		client.setMessagePool(new MIOPMessagePool());
		client.setCallback(new ConnectionCallback() {
			public void onMessage(FieldSerializer message) {
				for (MIOP6MessageData data : ((MIOP6Message) message).getMessages()) {
					events.add("message " + data.body);
				}
			}

			public void onError(Exception e) {
				events.add("error");
			}

			public void onKicked(FieldSerializer message) {
				events.add("kicked");
			}

			public void onAck() {
				events.add("ack");
			}
		});
		client.connect();

		Socket socket = server.accept();
		// The timeout stops reads from hanging if the client sends nothing.
		socket.setSoTimeout(5000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		List<String> register = readFrame(in);
		assertEquals("op 2", register.get(0));
		assertEquals(true, register.contains("u:42@7"));

		// Op 6 is the register reply; the client reports it through onAck.
		socket.getOutputStream().write(frame(6, "r:0"));
		assertEquals("ack", events.poll(5, TimeUnit.SECONDS));
		socket.getOutputStream().write(frame(3, "ack:99", "one", "two"));
		assertEquals("message one", events.poll(5, TimeUnit.SECONDS));
		assertEquals("message two", events.poll(5, TimeUnit.SECONDS));
		// Once a push's entries are delivered, the client answers with op 4, echoing the ack value
		// 99.
		assertEquals(Arrays.asList("op 4", "ack:99"), readFrame(in));

		socket.getOutputStream().write(frame(8, "r:1"));
		assertEquals("kicked", events.poll(5, TimeUnit.SECONDS));
		// End of stream shows the client closed the connection after the kick.
		assertEquals(-1, in.read());
		socket.close();
		server.close();
	}
}
