/*
 * RecyclerView adapter that shows one row per Bluetooth device in its list, giving the name and
 * address of each. Devices are only appended through addDevice, and tapping a row posts that
 * device on the shared EventDispatcher. A subclass supplies the empty message text.
 */
package com.elritor.powakaddy.adapters;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.core.EventDispatcher;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are in insertion order, and nothing removes entries or checks for duplicates, so the
     * same device added twice gives two rows.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    protected String emptyMessage;

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row rather than inserting only the new one.
     */
    public void addDevice(BluetoothDevice device) {
        getDevices().add(device);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Returns 1 only when the list is empty, and with an empty list getItemCount is 0, so no
        // row is ever requested with that type.
        return devices.size() > 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches each row itself; the
        // parent is passed only so the layout parameters resolve.
        if(viewType != 0) {
            View noresults = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_no_results, parent, false);
            return new DeviceViewHolder(noresults);
        } else {
            View deviceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bluetooth, parent, false);
            return new DeviceViewHolder(deviceView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                deviceHolder.deviceName.setText(devices.get(position).getName());
                deviceHolder.deviceAddress.setText(devices.get(position).getAddress());
                break;
            }
            case 1: {
                EmptyMessageViewHolder messageViewHolder = (EmptyMessageViewHolder) holder;
                messageViewHolder.messageView.setText(emptyMessage);
                break;
            }
        }
    }

    protected static class EmptyMessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;
        protected EmptyMessageViewHolder() {
            super(null);
        }
    }

    /**
     * Kept as an inner class, not a static one, so onClick can read the enclosing adapter's device
     * list.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deviceName;
        TextView deviceAddress;
        public DeviceViewHolder(View deviceView) {
            super(deviceView);
            deviceView.setOnClickListener(this);
            deviceName = (TextView) deviceView.findViewById(R.id.deviceName);
            deviceAddress = (TextView) deviceView.findViewById(R.id.deviceAdress);
        }

        @Override
        public void onClick(View v) {
            // Posts the tapped device on the shared event bus, using the holder's current adapter
            // position; a tap while a refresh is still to be laid out has no position and is
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                EventDispatcher.instance.post(getDevices().get(getAdapterPosition()));
        }

    }

    public ArrayList<BluetoothDevice> getDevices() {
        return devices;
    }
}
