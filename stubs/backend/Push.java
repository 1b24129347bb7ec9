/*
 * Stand-in for the app's backend (the real service can't be had): the MIOP push server. Frames are
 * big-endian: short version 6, short op, short propLen, props ("k:v" lines), then for pushes
 * int dataLen and entries (long id, int appId, int len, body). A client registers (op 2,
 * u=<uid or device id>@<push id>) and gets op 6; each room message is pushed as op 3 and the client
 * acks it (op 4). The app's reader parses whatever one read returns and keeps bytes it can't parse
 * for ever, so every frame goes out in one write, with at least one property, in ASCII, and the
 * next one only after the ack (or a pause).
 */
package backend;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class Push {
	class Conn {
		final Socket socket;
		String user = "";
		int pushId;
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
		final Semaphore acked = new Semaphore(0);

		Conn(Socket socket) {
			this.socket = socket;
		}

		void read() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					in.readShort();
					int op = in.readShort();
					byte[] props = new byte[in.readShort()];
					in.readFully(props);
					String p = "\n" + new String(props, StandardCharsets.UTF_8) + "\n";
					if (op == 2 && pushId == 0 && p.contains("\nu:")) {
						String u = p.substring(p.indexOf("\nu:") + 3, p.indexOf('\n', p.indexOf("\nu:") + 1));
						user = u.substring(0, u.lastIndexOf('@'));
						pushId = Integer.parseInt(u.substring(u.lastIndexOf('@') + 1));
						conns.add(this);
						new Thread(this::write, "push-write-" + u).start();
					} else if (op == 4) {
						acked.release();
					}
				}
			} catch (Exception e) {
				// closed or broken: the client is gone
			}
			conns.remove(this);
			queue.offer("");
		}

		void write() {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame(6, "r:0", null, 0));
				Thread.sleep(300);
				for (long id = 1; ; id++) {
					String body = queue.take();
					if (body.isEmpty() || socket.isClosed()) {
						return;
					}
					acked.drainPermits();
					out.write(frame(3, "ack:" + id, body, id));
					acked.tryAcquire(3, TimeUnit.SECONDS);
				}
			} catch (Exception e) {
				conns.remove(this);
			}
		}
	}

	final List<Conn> conns = new CopyOnWriteArrayList<>();

	Push(int port) throws IOException {
		ServerSocket server = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Conn c = new Conn(server.accept());
					new Thread(c::read, "push-read").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** The users (uid or device id) connected to a push channel. */
	Set<String> users(int pushId) {
		Set<String> out = new HashSet<>();
		for (Conn c : conns) {
			if (c.pushId == pushId) {
				out.add(c.user);
			}
		}
		return out;
	}

	/** Queues a message for every client on the push channel but the sender. */
	void send(int pushId, String json, String exceptUser) {
		StringBuilder ascii = new StringBuilder();
		for (char ch : json.toCharArray()) {
			ascii.append(ch < 0x80 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		}
		if (ascii.length() == 0 || ascii.length() > 9999) {
			return;
		}
		for (Conn c : conns) {
			if (c.pushId == pushId && !c.user.equals(exceptUser)) {
				c.queue.offer(ascii.toString());
			}
		}
	}

	static byte[] frame(int op, String props, String body, long id) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		byte[] p = props.getBytes(StandardCharsets.US_ASCII);
		d.writeShort(6);
		d.writeShort(op);
		d.writeShort(p.length);
		d.write(p);
		if (body != null) {
			byte[] m = body.getBytes(StandardCharsets.US_ASCII);
			d.writeInt(16 + m.length);
			d.writeLong(id);
			d.writeInt(0);
			d.writeInt(m.length);
			d.write(m);
		}
		return b.toByteArray();
	}
}
