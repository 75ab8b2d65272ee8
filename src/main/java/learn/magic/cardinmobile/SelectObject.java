/*
 * Lets the user pick one of seven item pictures from a list and then starts MainActivity with it.
 * setdata fills itemsimg with mipmap ids and attaches ListViewAdapter, which draws each row and
 * moves the highlight by writing mSelectedItem when a row is tapped. The start button passes the
 * whole list and the chosen index as intent extras and then closes this screen. The how-to row
 * opens a video in a browser only when isInternetConnected reports a network.
 */
package learn.magic.cardinmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectObject extends Activity{
    ListView listView;
    Button btnStart;
    RelativeLayout layLearn;

    /**
     * -1 means nothing is chosen yet, and the start button refuses to proceed while it holds that
     * value.
     */
    int mSelectedItem=-1;
    ArrayList<Integer> itemsimg = new ArrayList<>();

    /**
     * Opened by the how-to row through an ACTION_VIEW intent.
     */
    String videoUrl="https://video.example/how-to-perform";
    /**
     * On create call
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_object);
        listView= (ListView) findViewById(R.id.list_devices);
        btnStart= (Button) findViewById(R.id.btn_proceed);
        layLearn= (RelativeLayout) findViewById(R.id.lay_how_to_perform);
        setdata();


        layLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No else branch is needed, because isInternetConnected shows its own toast when
                // offline.
                if (isInternetConnected(getApplicationContext())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                    startActivity(browserIntent);
                }
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("click");
                if(mSelectedItem!=-1) {
                    Intent intent = new Intent(SelectObject.this, MainActivity.class);
                    // MainActivity indexes this list with the position extra, so the order in
                    // setdata decides which picture each row launches.
                    intent.putIntegerArrayListExtra("list", itemsimg);
                    intent.putExtra("position", mSelectedItem);
                    startActivity(intent);
                    // Finishes this screen so it is not left underneath MainActivity.
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"first selet any item",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set data in to image object array for listing them
     */
    private void setdata() {
        itemsimg.add(R.mipmap.coin_one);
        itemsimg.add(R.mipmap.coin_ten_head);
        itemsimg.add(R.mipmap.coin_ten_tell);
        itemsimg.add(R.mipmap.chlorement);
        itemsimg.add(R.mipmap.eraser_two);
        itemsimg.add(R.mipmap.pipe);
        itemsimg.add(R.mipmap.biscuit);
        // The adapter is attached only after the list is filled, so its first getCount already
        // sees all seven ids.
        ListViewAdapter adapter= new ListViewAdapter(getApplicationContext());
        listView.setAdapter(adapter);
    }

    /**
     * Adapter listing the image objects to select from
     */
    public class ListViewAdapter extends BaseAdapter{
        private Context mContext;

        public ListViewAdapter(Context context) {
            mContext=context;
        }

        @Override
        public int getCount() {
            // Reads the outer activity's itemsimg directly, so the adapter shares that list rather
            // than holding a copy.
            return itemsimg.size();
        }

        @Override
        public Object getItem(int position) {
            return itemsimg.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // Inflates a row and caches its two views in a ViewHolder tag only for a new view;
            // recycled views reuse the cached lookups.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.object_list_row, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image_view);
                holder.layHeader= (LinearLayout) convertView.findViewById(R.id.lay_header);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Each binding resets the picture, the 300-pixel size and the header colour, because a
            // recycled view still carries the previous row's state.
            holder.image.setImageResource(itemsimg.get(position));
            holder.image.getLayoutParams().height=300;
            holder.image.getLayoutParams().width=300;
            if(mSelectedItem==position)
                holder.layHeader.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            else
                holder.layHeader.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            // A fresh listener is set on each binding, so the captured position matches the row
            // now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelection(position);
                }
            });
            return convertView;
        }

        /**
         * Storing the index and calling notifyDataSetChanged redraws the visible rows, moving the
         * accent header to the tapped row and returning the old one to primary.
         */
        public void setSelection(int pos) {
            mSelectedItem=pos;
            notifyDataSetChanged();
        }

        /**
         * viewHolder class
         */
        private class ViewHolder {
            ImageView image;
            LinearLayout layHeader;
        }
    }

    /**
     * check wether internet connetion is available or not
     * @param mContext
     * @return
     */
    public static boolean isInternetConnected(Context mContext) {
        // Returns true for an active network that is connected or connecting; otherwise it shows a
        // toast on the given context and returns false, so callers need no message of their own.
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            status = true;
        } else {
            Toast t = Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT);
            t.show();
            status = false;
        }

        return status;
    }
}
