/*
 * Runs GATT reads, writes and notification subscriptions over one Android BluetoothGatt link, one
 * operation at a time. connect opens the link, and the platform callback discovers services,
 * caches every characteristic named in the GattServiceSpec list, then calls onDeviceConnected.
 * readData, writeData and subscribeOnNotifications append a GattTask to the queue and call poll,
 * which takes the head task, makes it the current task and starts it. The callback that matches
 * the current task delivers its Result or Notification, clears the current task and calls poll
 * again, so operations reach the device in queue order. Link failures while not connected retry
 * the connection up to BluetoothConstants.MAX_TRY_COUNT times before reporting through the
 * ConnectionCallback.
 */
package com.elritor.powakaddy.ble.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elritor.powakaddy.bluetooth.BluetoothConstants;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.DeviceType;
import com.elritor.powakaddy.bluetooth.GattServiceSpec;
import com.elritor.powakaddy.ble.connection.GattTask.Notification;
import com.elritor.powakaddy.ble.connection.GattTask.Result;
import com.elritor.powakaddy.ble.connection.GattTask.TaskType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.UUID;

/**
 * Holds at most one BluetoothGatt at a time. connect reuses it if it exists, and disconnect closes
 * it and drops it.
 */
public final class BleGattManager implements BleConnection {
	
	// GATT status reported when the stack has no resources left for the request
	private final int GATT_NO_RESOURSES = 128;

	/**
	 * Set by connectGatt in connect and set to null in disconnect after close. poll treats null as
	 * a task that cannot start.
	 */
	private BluetoothGatt bluetoothGatt;
	private Context ctx;
	private BluetoothDevice device;
	private BluetoothAdapter adapter;

	private ConnectionCallback connectionCallback;
	/**
	 * Becomes true only when STATE_CONNECTED arrives with success and discoverServices was
	 * accepted. The state-change handler uses it to choose between reporting onError and retrying.
	 */
	private boolean isConnected;

	/**
	 * Kept so that reconnectIfPossible can call connect again with the same service list.
	 */
	private ArrayList<GattServiceSpec> serviceCharacteristics;

	/**
	 * Cache of (UUID, characteristic) pairs filled during service discovery in spec order. Lookups
	 * take the first matching UUID. It is cleared in connect, in disconnect and at the start of
	 * each successful discovery, so a task polled before discovery finishes finds nothing and
	 * fails.
	 */
	private ArrayList<Pair<UUID, BluetoothGattCharacteristic>> characteristics = new ArrayList<Pair<UUID, BluetoothGattCharacteristic>>();
	/**
	 * Subscriptions whose descriptor write succeeded. Guarded by its own lock because
	 * onCharacteristicChanged copies it while subscriptions may be added.
	 */
	private final ArrayList<GattTask> notificationTasks = new ArrayList<GattTask>();

	// Queued GATT operations, executed one at a time by poll()
	private final LinkedList<GattTask> taskList = new LinkedList<GattTask>();

	/**
	 * The operation in flight, or null when idle. poll sets it, and the matching callback,
	 * postErrorForExistingTasks or disconnect clears it.
	 */
	private GattTask task;
	private int tryCount;
	private DeviceType deviceType;

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic) {
			GattTask t;
			ArrayList<GattTask> subscriptions;
			synchronized (notificationTasks) {
				// Copying under the lock keeps the lock out of the loop and the subscriber call,
				// so adding a subscription cannot disturb the iteration.
				subscriptions = new ArrayList<GattTask>(notificationTasks);
			}
			Iterator<GattTask> iterator = subscriptions.iterator();

			// Finds the first subscription whose characteristic UUID matches and whose descriptor
			// exists on this characteristic. Only that one subscriber receives the value, so when
			// two subscriptions target the same characteristic, the one registered earlier gets
			// the data.
			do {
				if (!(iterator.hasNext())) {
					t = null;
					break;
				}

				t = iterator.next();
			} while (!(Objects.equals(t.getUuid(), characteristic.getUuid()) && characteristic.getDescriptor(t.getDescUUID()) != null));

			if (t != null) {
				Function1<Notification, Unit> callback = t
						.getNotificationCallback();

				if (callback != null) {
					callback
							.invoke(new Notification.DataNotification(characteristic.getValue()));
				}
			}

		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic,
				final int status) {

			// A read completion is handled only while a READ is current and its UUID matches. Any
			// other read completion is ignored, and the queue keeps waiting on the current task.
			if (task != null && task.getTaskType() == TaskType.READ) {
				UUID uuid = characteristic.getUuid();
				GattTask current = task;
				UUID currentUuid = null;
				if (current != null) {
					currentUuid = current.getUuid();
				}

				if (Objects.equals(uuid, currentUuid)) {
					Result result = null;
					if (task != null) {
						Function1<Result, Unit> sendResult = task.getCallback();
						if (sendResult != null) {
							if (status == BluetoothGatt.GATT_SUCCESS) {
								result = new Result.DataResult(characteristic.getValue());
							} else {
								// On failure the error kind follows the adapter state:
								// CONNECT_ERROR while the adapter is enabled, BT_DISABLED
								// otherwise.
								if (adapter != null && adapter.isEnabled()) {
									result = new Result.ErrorResult(BluetoothError.CONNECT_ERROR);
								} else {
									result = new Result.ErrorResult(BluetoothError.BT_DISABLED);
								}
							}
							sendResult.invoke(result);
						}

						// The task is cleared even if it had no callback, and poll then starts the
						// next queued operation.
						task = null;
						poll();
					}
				}
			}
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic,
				final int status) {

			// Same matching rule as reads. A successful write reports the characteristic's value
			// as it stands after the write.
			if (task != null && task.getTaskType() == TaskType.WRITE) {
				UUID uuid = characteristic.getUuid();
				GattTask current = task;
				UUID currentUuid = null;
				if (current != null) {
					currentUuid = current.getUuid();
				}

				if (Objects.equals(uuid, currentUuid)) {
					Result result = null;
					if (task != null) {
						Function1<Result, Unit> sendResult = task.getCallback();
						if (sendResult != null) {
							if (status == BluetoothGatt.GATT_SUCCESS) {
								result = new Result.DataResult(characteristic.getValue());
							} else {
								if (adapter != null && adapter.isEnabled()) {
									result = new Result.ErrorResult(BluetoothError.CONNECT_ERROR);
								} else {
									result = new Result.ErrorResult(BluetoothError.BT_DISABLED);
								}
							}
							sendResult.invoke(result);
						}

						task = null;
						poll();
					}
				}
			}
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt,
				final int status, final int newState) {
			addLog("status == GATT SUCCESS " + (status == BluetoothGatt.GATT_SUCCESS));
			addLog("newState == BluetoothProfile.STATE_CONNECTED "
							+ (newState == BluetoothProfile.STATE_CONNECTED));

			boolean isLinked = false;
			// On a failed status, a link that was up reports an error and is not retried. A link
			// that never came up is retried.
			if (status != BluetoothGatt.GATT_SUCCESS) {

				addLog("GATT ERROR " + tryCount);

				if (isConnected() == true) {
					connectionCallback.onError((adapter != null && adapter.isEnabled() ?
											BluetoothError.CONNECT_ERROR : BluetoothError.BT_DISABLED));
				} else {
					reconnectIfPossible();
				}

			} else if (newState == BluetoothProfile.STATE_CONNECTED) {

				addLog("discover services");
				
				// discoverServices returns false when the request cannot be started. In that case
				// isLinked stays false, the connection is retried and queued tasks are failed.
				isLinked = gatt.discoverServices();
				if (isLinked == false) {
					reconnectIfPossible();
					postErrorForExistingTasks();
				}

			} else {
				// Disconnected or disconnecting states fail the queued tasks, while a connecting
				// state keeps them for when the link comes up.
				if (newState != BluetoothProfile.STATE_CONNECTING) {
					postErrorForExistingTasks();
				}

				addLog("onConnectionStateChange "
								+ ((newState == BluetoothProfile.STATE_DISCONNECTED) || (newState == BluetoothProfile.STATE_DISCONNECTING)));

				addLog("onConnectionStateChange " + tryCount + " ,isConnected "
								+ isConnected());

				if (isConnected() == true) {
					connectionCallback.onError((adapter != null && adapter.isEnabled() ?
											BluetoothError.CONNECT_ERROR : BluetoothError.BT_DISABLED));
				} else {
					reconnectIfPossible();
				}
			}

			// Example: success status with STATE_CONNECTED and discovery accepted sets the flag
			// true. A later STATE_DISCONNECTED sees it true, calls onError and then sets it false.
			setConnected(isLinked);
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt,
				final BluetoothGattDescriptor descriptor, final int status) {

			// Success path. The match is by descriptor UUID only, not by characteristic.
			// EmptyNotification tells the subscriber the subscription is active, and registering
			// the task lets onCharacteristicChanged route data to it.
			if (task != null && task.getTaskType() == TaskType.NOTIFICATION) {
				UUID descriptorUUID = descriptor.getUuid();
				GattTask current = task;
				UUID currentDescUuid = null;
				if (current != null) {
					currentDescUuid = current.getDescUUID();
				}

				if (Objects.equals(descriptorUUID, currentDescUuid)) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						current = task;
						if (current != null) {
							Function1<Notification, Unit> sendNotification = current.getNotificationCallback();
							if (sendNotification != null) {
								sendNotification.invoke(new Notification.EmptyNotification());
							}
							synchronized (notificationTasks) {
								notificationTasks.add(current);
							}
	
							task = null;
							poll();
						}
						return;
					}
				}
			}

			if (task != null && task.getTaskType() == TaskType.NOTIFICATION) {
				UUID descriptorUUID = descriptor.getUuid();
				GattTask current = task;
				UUID currentDescUuid = null;
				if (current != null) {
					currentDescUuid = current.getDescUUID();
				}

				if (Objects.equals(descriptorUUID, currentDescUuid)) {
					// A first status of 128 on the pending descriptor write requeues the task. Any
					// other failure status, or a second 128, ends it, so later queued operations
					// still run.
					if (status != BluetoothGatt.GATT_SUCCESS) {
						current = task;

						if (current == null) return;
						else {
							// Requeue once so the descriptor is written with the indication value instead
							if (status == GATT_NO_RESOURSES && current.getTryAnotherNotificationValue() == false) {
								current.setTryAnotherNotificationValue(true);
								synchronized (taskList) {
									// The task goes to the tail, so operations queued after it run
									// before the retry.
									taskList.add(current);
								}
							} else {
								final Result errorResult;
								if (adapter != null && adapter.isEnabled()) {
									errorResult = new Result.ErrorResult(BluetoothError.CONNECT_ERROR);
								} else {
									errorResult = new Result.ErrorResult(BluetoothError.BT_DISABLED);
								}
							}
							// The current task is cleared in both branches, so the queue moves on.
							// A requeued task runs again only when it reaches the head.
							task = null;
							poll();
						}
					}
				}
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt,
				final int status) {
			addLog("onServicesDiscovered");

			if (status == BluetoothGatt.GATT_SUCCESS) {
				characteristics.clear();

				Iterator spec = serviceCharacteristics.iterator();
				GattServiceSpec gatServiceSpec = null;
				ArrayList<UUID> listGattData = null;

				// Specs are resolved in order. A missing service or characteristic stops the loop
				// with the cache partly filled, and disconnect in reconnectIfPossible clears it
				// when retries remain.
				while (spec.hasNext() == true) {
					gatServiceSpec = (GattServiceSpec) spec.next();

					BluetoothGattService service = gatt.getService(gatServiceSpec
							.getService());

					// A service missing from the device triggers a reconnect and returns before
					// onDeviceConnected, as a missing characteristic does below.
					if (service == null) {
						reconnectIfPossible();
						return;
					}

					Iterator items = gatServiceSpec.getCharacteristics().iterator();
					while (items.hasNext()) {
						UUID uuid = (UUID) items.next();

						BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);

						if (characteristic == null) {
							reconnectIfPossible();
							return;
						}

						characteristics.add(new Pair<UUID, BluetoothGattCharacteristic>(uuid, characteristic));
					}

					// Characteristics on this list only get their write type changed. They are
					// cached only if the spec also lists them among its characteristics, and
					// missing ones are skipped without a reconnect.
					listGattData = gatServiceSpec.getNoResponseCh();

					BluetoothGattCharacteristic characteristic;
					if (listGattData != null) {
						Iterator noResponseItems = listGattData.iterator();

						while (noResponseItems.hasNext()) {
							UUID noResponseUuid = (UUID) noResponseItems.next();

							characteristic = service.getCharacteristic(noResponseUuid);
							if (characteristic != null) {
								characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
							}
						}
					}

				}

				// Reached only when every spec's service and listed characteristics were found.
				connectionCallback.onDeviceConnected();
			} else {
				reconnectIfPossible();
			}
		}

		private final void reconnectIfPossible() {
			// tryCount goes up only here and goes back to 0 in disconnect(). The disconnect()
			// below runs just before the reconnect, so the count is kept across it.
			if (tryCount >= BluetoothConstants.MAX_TRY_COUNT) {
				connectionCallback
						.onError((adapter != null && adapter.isEnabled() ?
								BluetoothError.CONNECT_ERROR : BluetoothError.BT_DISABLED));
			} else {
				// Example: tryCount 1 gives tries 2. disconnect resets the count to 0 and fails
				// the in-flight task, then the count is set back to 2 before connect. Because
				// disconnect has set bluetoothGatt to null, connect opens a new link with
				// connectGatt.
				int tries = tryCount + 1;
				disconnect();
				tryCount = tries;
				connect(ctx, deviceType, device, connectionCallback, adapter, serviceCharacteristics);
			}
		}

	};

	// Starts the next queued operation unless one is still in progress
	private final void poll() {

		BluetoothGattCharacteristic gattCharacter;

		// Busy: the running operation's callback calls poll when it completes.
		if (task != null) {
			return;
		}

		if (bluetoothGatt == null && task != null) {
			GattTask current = task;
			if (current != null) {

				Function1<Result, Unit> sendResult = current.getCallback();
				if (sendResult != null) {
					Result errorResult;
					if (adapter != null && adapter.isEnabled()) {
						errorResult = new Result.ErrorResult(BluetoothError.WRITE_ERROR);
					} else {
						errorResult = new Result.ErrorResult(BluetoothError.BT_DISABLED);
					}
	
					sendResult.invoke(errorResult);
				}
			}
		}

		// The queue lock covers checking for a pending task and taking and starting the next one.
		// The current-task field is read and cleared outside the lock in the callbacks.
		synchronized (taskList) {
			if (task != null) {
				return;
			}
			// An empty queue yields null, which leaves the manager idle.
			task = taskList.poll();
			GattTask taskNN = task;

			if (taskNN != null) {
				TaskType taskType = taskNN.getTaskType();
				boolean started = false;

				switch (taskType) {
				case READ:
					Iterator<Pair<UUID, BluetoothGattCharacteristic>> items = characteristics.iterator();

					Pair<UUID, BluetoothGattCharacteristic> item;
					do {
						if (!(items.hasNext())) {
							item = null;
							break;
						}

						item = items.next();
					} while (!(Objects.equals(item.getFirst(), taskNN.getUuid())));

					if (item != null) {
						gattCharacter = item.getSecond();
						if (gattCharacter != null) {
							gattCharacter.setValue(taskNN.getData());

							if (bluetoothGatt != null) {
								// readCharacteristic and the other start calls return false when
								// the platform cannot start the request. started then stays false
								// and the task fails below.
								started = bluetoothGatt
										.readCharacteristic(gattCharacter);
							}
						}
					}
					break;

				case WRITE:
					Iterator<Pair<UUID, BluetoothGattCharacteristic>> service = characteristics.iterator();

					Pair<UUID, BluetoothGattCharacteristic> item1;
					do {
						if (!(service.hasNext())) {
							item1 = null;
							break;
						}

						item1 = service.next();
					} while (!(Objects.equals(item1.getFirst(), taskNN.getUuid())));

					if (item1 != null) {
						gattCharacter = item1.getSecond();
						if (gattCharacter != null) {
							// The bytes written are the ones just stored on the cached
							// characteristic.
							gattCharacter.setValue(taskNN.getData());
							if (bluetoothGatt != null) {
								started = bluetoothGatt
										.writeCharacteristic(gattCharacter);
							}
						}
					}
					break;

				case NOTIFICATION:
					// Local notification routing is enabled first, and its result is ignored. Only
					// the descriptor write decides whether the task started.
					setCharacteristicNotification(
							taskNN.getUuid(), true);
					Iterator<Pair<UUID, BluetoothGattCharacteristic>> nitems = characteristics.iterator();

					Pair<UUID, BluetoothGattCharacteristic> nitem;
					do {
						if (!(nitems.hasNext())) {
							nitem = null;
							break;
						}

						nitem = nitems.next();
					} while (!(Objects.equals(nitem.getFirst(), taskNN.getUuid())));

					if (nitem != null) {
						BluetoothGattDescriptor currentDescriptor = null;
						gattCharacter = nitem
								.getSecond();
						if (gattCharacter != null) {
							currentDescriptor = gattCharacter
									.getDescriptor(taskNN.getDescUUID());

							byte[] descriptorValue = null;
							if (currentDescriptor != null) {
								// The flag is set only by the requeue in onDescriptorWrite, so a
								// task's first attempt writes the notification value.
								if (taskNN.getTryAnotherNotificationValue()) {
									descriptorValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
								} else {
									descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
								}

								currentDescriptor.setValue(descriptorValue);
							}

							if (bluetoothGatt != null && currentDescriptor != null) {
								started = bluetoothGatt
										.writeDescriptor(currentDescriptor);
							}
						}
					}
					break;

				default:
					throw new NoWhenBranchMatchedException();
				}

				// A task that could not start (no link, or no such characteristic or descriptor)
				// fails at once, so the tasks queued behind it still run.
				if (!started) {
					// NOTIFICATION tasks carry no Result callback (subscribeOnNotifications passes
					// null), so a subscription that cannot start fails without telling its
					// subscriber.
					Function1<Result, Unit> sendResult = taskNN.getCallback();
					if (sendResult != null) {
						sendResult.invoke(new Result.ErrorResult(adapter != null && adapter.isEnabled() ?
								BluetoothError.WRITE_ERROR : BluetoothError.BT_DISABLED));
					}
					task = null;
					// Each unstartable task adds one nested call, so k unstartable tasks in a row
					// recurse k levels. The queue lock is reentrant, so the nested call can take
					// it again.
					poll();
				}
			}
		}

	}

	/**
	 * Fails every queued task, but not the one in flight, with CONNECT_ERROR or BT_DISABLED. It
	 * then empties the queue and clears the current task. Registered subscriptions are kept.
	 */
	private void postErrorForExistingTasks() {

		synchronized (taskList) {
			Iterator items = taskList.iterator();

			while (items.hasNext()) {
				GattTask task = (GattTask) items.next();
				Function1<Result, Unit> sendResult = task.getCallback();
				if (sendResult != null) {
					Result result;
					if (adapter != null && adapter.isEnabled()) {
						result = new Result.ErrorResult(BluetoothError.CONNECT_ERROR);
					} else {
						result = new Result.ErrorResult(BluetoothError.BT_DISABLED);
					}
					
					sendResult.invoke(result);
				}
			}

			taskList.clear();
			task = null;
		}
	}

	/**
	 * Discards its argument, so the log calls have no effect beyond building strings.
	 */
	private void addLog(String log) {

	}

	@Override
	public void connect(Context ctx, DeviceType deviceType,
			BluetoothDevice device, ConnectionCallback callback,
			BluetoothAdapter adapter, ArrayList<GattServiceSpec> servicesToDiscover) {

		// A null device returns with all fields left as they were.
		if (device == null) {
			return;
		}
		this.deviceType = deviceType;
		this.characteristics.clear();
		this.ctx = ctx;
		this.device = device;
		this.adapter = adapter;
		this.connectionCallback = callback;
		this.serviceCharacteristics = servicesToDiscover;

		BluetoothGatt gat = bluetoothGatt;
		// An existing link object is reused by disconnecting and reconnecting it. Otherwise
		// connectGatt is called with autoConnect true, so the platform connects when the device
		// becomes available.
		if (gat != null) {
			addLog("gatt already ok");
			gat.disconnect();
			gat.connect();
		} else {
			addLog("connecting gatt");

			bluetoothGatt = device.connectGatt(ctx, true, this.callback);
		}
	}

	/**
	 * Fails only the in-flight task, with WRITE_ERROR or BT_DISABLED. Queued tasks are dropped
	 * without callbacks, unlike postErrorForExistingTasks. It also drops subscriptions, the cache
	 * and the link, and resets tryCount.
	 */
	@Override
	public void disconnect() {
		Function1<Result, Unit> sendResult;
		addLog("gatt disconnect " + (task == null));

		if (task != null) {
			sendResult = task.getCallback();
			
			if (sendResult != null) {
				Result errorResult;
				if (adapter != null && adapter.isEnabled()) {
					errorResult = new Result.ErrorResult(BluetoothError.WRITE_ERROR);
				} else {
					errorResult = new Result.ErrorResult(BluetoothError.BT_DISABLED);
				}

				sendResult.invoke(errorResult);
			}
		}

		task = null;

		synchronized (taskList) {
			taskList.clear();
		}

		synchronized (notificationTasks) {
			notificationTasks.clear();
		}

		characteristics.clear();

		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
		}

		if (bluetoothGatt != null) {
			// close releases the client after the disconnect request, so the object cannot be
			// reused and is dropped.
			bluetoothGatt.close();
		}

		bluetoothGatt = null;
		tryCount = 0;

		setConnected(false);
	}

	@Override
	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public void readData(UUID uuid, Function1<? super Result, Unit> callback) {

		addLog("readData gatt");

		synchronized (taskList) {
			// A read carries no data. The callback runs from onCharacteristicRead, or from poll if
			// the read cannot start.
			taskList.add(new GattTask(uuid, null, TaskType.READ, null,
					callback, null));
		}

		poll();
	}

	@Override
	public void writeData(UUID uuid, byte[] data, Function1<? super Result, Unit> callback) {

		synchronized (taskList) {
			taskList.add(new GattTask(uuid, null, TaskType.WRITE, data,
					callback, null));
		}

		poll();
	}

	/**
	 * Success and incoming values both arrive through the Notification callback. A subscription
	 * whose descriptor write fails, or that cannot start, gets no report.
	 */
	public void subscribeOnNotifications(UUID uuid, UUID descUUID,
			Function1<? super Notification, Unit> callback) {

		synchronized (taskList) {
			taskList.add(new GattTask(uuid, descUUID, TaskType.NOTIFICATION,
					null, null, callback));
		}

		poll();
	}

	/**
	 * Returns false when there is no link or no cached characteristic for the UUID. Otherwise it
	 * returns the platform's answer.
	 */
	public boolean setCharacteristicNotification(UUID uuid, boolean enable) {
		
		if (bluetoothGatt != null) {
			Iterator<Pair<UUID, BluetoothGattCharacteristic>> items = characteristics.iterator();
			BluetoothGattCharacteristic characteristic = null;

			Pair<UUID, BluetoothGattCharacteristic> item;
			do {
				if (!(items.hasNext())) {
					item = null;
					break;
				}

				item = items.next();
			} while (!(Objects.equals(item.getFirst(), uuid)));

			if (item != null) {
				characteristic = item.getSecond();
			}

			// If no cached characteristic matches, the platform is not called.
			return characteristic != null && bluetoothGatt.setCharacteristicNotification(characteristic, enable);
		}

		return false;
	}

	public void setConnected(boolean b) {
		isConnected = b;
	}

}
