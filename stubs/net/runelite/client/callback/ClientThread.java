// Stand-in for RuneLite's ClientThread: work for the client thread, run at once when already on
// it, else queued. The host drains the queues on the client thread through the private invoke()
// and invokeTickEnd().
package net.runelite.client.callback;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;

@Singleton
public class ClientThread {
	private final Client client;
	private final Queue<Runnable> invokes = new ConcurrentLinkedQueue<>();
	private final Queue<Runnable> tickEnd = new ConcurrentLinkedQueue<>();

	@Inject
	public ClientThread(Client client) {
		this.client = client;
	}

	public void invoke(Runnable task) {
		if (client.isClientThread())
			task.run();
		else
			invokes.add(task);
	}

	public void invokeAtTickEnd(Runnable task) {
		tickEnd.add(task);
	}

	private void invoke() {
		drain(invokes);
	}

	private void invokeTickEnd() {
		drain(tickEnd);
	}

	/**
	 * Runs every queued task, also those queued meanwhile. A task that throws does not stop the
	 * others; the first error is rethrown at the end with any later ones suppressed.
	 */
	private void drain(Queue<Runnable> queue) {
		if (!client.isClientThread())
			throw new IllegalStateException("Client-thread queue drained off the client thread");
		RuntimeException failure = null;
		for (Runnable task; (task = queue.poll()) != null; ) {
			try {
				task.run();
			} catch (RuntimeException error) {
				if (failure == null)
					failure = error;
				else
					failure.addSuppressed(error);
			}
		}
		if (failure != null)
			throw failure;
	}
}
