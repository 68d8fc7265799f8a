/*
 * Describes one GATT operation on a characteristic: a WRITE, READ or NOTIFICATION task on a
 * characteristic UUID, with an optional descriptor UUID, payload and two callbacks. Every field is
 * final except tryAnotherNotificationValue, which holders of the task can change while it is
 * handled. Outcomes go to callback as an ErrorResult carrying a BluetoothError or a DataResult
 * carrying bytes. Notifications go to notificationCallback as a DataNotification or an
 * EmptyNotification. Both nested hierarchies hide their no-argument constructor and expose a
 * marker overload, which their nested subclasses call with null.
 */
package com.elritor.powakaddy.ble.connection;

import com.elritor.powakaddy.bluetooth.BluetoothError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public final class GattTask {

    @NotNull
    private final UUID uuid;

    @Nullable
    private final UUID descUUID;

    @NotNull
    private final TaskType taskType;

    /**
     * Optional payload, stored as the caller's array reference and returned unchanged by getData,
     * so changes the caller makes to the array after construction show through.
     */
    @Nullable
    private final byte[] data;

    @Nullable
    private final Function1<Result, Unit> callback;

    @Nullable
    private final Function1<Notification, Unit> notificationCallback;
    /**
     * The only mutable field; it starts false and in this class changes only through
     * setTryAnotherNotificationValue.
     */
    private boolean tryAnotherNotificationValue;

    @NotNull
    public final UUID getUuid() {
        return this.uuid;
    }

    @Nullable
    public final UUID getDescUUID() {
        return this.descUUID;
    }

    @NotNull
    public final TaskType getTaskType() {
        return this.taskType;
    }

    @Nullable
    public final byte[] getData() {
        return this.data;
    }

    @Nullable
    public final Function1<Result, Unit> getCallback() {
        return this.callback;
    }

    @Nullable
    public final Function1<Notification, Unit> getNotificationCallback() {
        return this.notificationCallback;
    }

    public final boolean getTryAnotherNotificationValue() {
        return this.tryAnotherNotificationValue;
    }

    public final void setTryAnotherNotificationValue(boolean tryAnotherNotificationValue) {
        this.tryAnotherNotificationValue = tryAnotherNotificationValue;
    }

    public GattTask(@NotNull UUID uuid, @Nullable UUID descUUID, @NotNull TaskType taskType, @Nullable byte[] data, @Nullable Function1<? super Result, Unit>  callback, @Nullable Function1<? super Notification, Unit> notificationCallback) {
        super();
        this.uuid = uuid;
        this.descUUID = descUUID;
        this.taskType = taskType;
        this.data = data;
        // The unchecked casts drop the ? super wildcard, and calling the stored function with a
        // Result or Notification stays type-correct because the function accepts a supertype of
        // it.
        this.callback = (Function1<Result, Unit>)callback;
        this.notificationCallback = (Function1<Notification, Unit>)notificationCallback;
    }

    // Default-argument constructor: each bit set in mask replaces the matching optional argument with null.
    public GattTask(UUID uuid, UUID descUUID, TaskType taskType, byte[] data, Function1 callback, Function1 notificationCallback, int mask, DefaultConstructorMarker marker) {
        // Each bit is 1 shifted left by the parameter's index: 2 is descUUID, 8 data, 0x10
        // callback, 0x20 notificationCallback. Bits 1 and 4 are not checked because uuid and
        // taskType are always taken as given. For example, mask 0x30 builds a task with neither
        // callback.
        this(uuid, (mask & 2) != 0 ? null : descUUID, taskType, (mask & 8) != 0 ? null : data, (mask & 0x10) != 0 ? null : callback, (mask & 0x20) != 0 ? null : notificationCallback);
    }

    public static enum TaskType {
        WRITE,
        READ,
        NOTIFICATION;
    }

    public abstract static class Result {
        /**
         * Private, so subclasses go through the marker overload below, which ErrorResult and
         * DataResult call with null.
         */
        private Result() {
        }

        public Result(DefaultConstructorMarker marker) {
            this();
        }

        public static final class ErrorResult extends Result {
            @NotNull
            private final BluetoothError error;

            @NotNull
            public final BluetoothError getError() {
                return this.error;
            }

            public ErrorResult(@NotNull BluetoothError error) {
                super(null);
                this.error = error;
            }
        }

        public static final class DataResult extends Result {
            @Nullable
            private final byte[] data;

            @Nullable
            public final byte[] getData() {
                return this.data;
            }

            public DataResult() {
                // Passes mask 1 to the marker constructor, so data ends up null.
                this(null, 1, null);
            }

            public DataResult(@Nullable byte[] data) {
                super(null);
                this.data = data;
            }

            // Default-argument constructor: bit 1 in mask replaces data with null.
            public DataResult(byte[] data, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : data);
            }
        }
    }

    public abstract static class Notification {
        private Notification() {
        }

        public Notification(DefaultConstructorMarker marker) {
            this();
        }

        public static final class DataNotification extends Notification {
            @Nullable
            private final byte[] data;

            @Nullable
            public final byte[] getData() {
                return this.data;
            }

            public DataNotification() {
                this(null, 1, null);
            }

            public DataNotification(@Nullable byte[] data) {
                super(null);
                this.data = data;
            }

            // Default-argument constructor: bit 1 in mask replaces data with null.
            public DataNotification(byte[] data, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : data);
            }
        }

        public static final class EmptyNotification extends Notification {
            /**
             * Holds no bytes at all, and is a separate type from a DataNotification whose data is
             * null.
             */
            public EmptyNotification() {
                super(null);
            }
        }
    }
}
