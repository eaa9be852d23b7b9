/*
 * Shows call-log entries as one line of text each, for picking from. setList swaps in the backing
 * list and redraws. getView reads each row through getItem and reuses row views through a tag
 * holder. getSelectedCallList hands back the list last given to setList.
 */
package sale.apps.cmb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sale.apps.cmb.R;
import sale.apps.cmb.model.CallLogItems;

public class CallLogsChooserAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflator;
    private ArrayList<CallLogItems> mListItems;
    /**
     * Scratch label rebuilt on each getView call; it carries nothing from one row to the next.
     */
    private String name = "";

    public CallLogsChooserAdapter(Context context) {
        mContext = context;
        mLayoutInflator = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<CallLogItems> getSelectedCallList() {
        return mListItems;
    }

    public void setList(ArrayList<CallLogItems> list) {
        mListItems = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CallLogItems items = getItem(position);
        if (view == null) {
            view = mLayoutInflator.inflate(R.layout.number_item_layout_chooser, null);
            ViewHolder holder = new ViewHolder();
            holder.phoneNumber = view.findViewById(R.id.number_textviewChooser);
            view.setTag(holder);
        }
        // A row with a null name shows only the number; otherwise it shows "name: number", so a
        // name of Home and a number of 555 give "Home: 555".
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null && items != null) {
            if (items.getName() == null) {
                name = "";
            } else {
                name = items.getName();
                name += ": ";
            }
            holder.phoneNumber.setText(name + items.getNumber());
        }
        return view;
    }

    @Override
    public int getCount() {
        // With no list set yet the count is zero, so normal list drawing never reaches getItem's
        // null branch.
        return mListItems != null ? mListItems.size() : 0;
    }

    @Override
    public CallLogItems getItem(int position) {
        return mListItems != null ? mListItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView phoneNumber;
    }
}
