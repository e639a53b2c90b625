/*
 * Binds a list of Lead records into RecyclerView rows and gives each row call and message buttons.
 * onCreateViewHolder inflates a row. MyViewHolder caches the row's views and forwards row taps to
 * the ClickListener by adapter position. onBindViewHolder fills in the status icon, name and
 * distance text, and wires the two buttons. Both buttons open a small dialog listing up to two
 * phone numbers. Tapping a number either places a call through placeCall, which checks the call
 * permission first, or opens the messaging app, with the constructor's Context used for resources,
 * dialogs and every started intent.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.leadapp.model.Lead;

import java.util.List;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.MyViewHolder> {
    /**
     * Request code passed to requestPermissions when the call permission is missing; the grant
     * result is delivered to the hosting Activity's onRequestPermissionsResult, not to this
     * adapter.
     */
    private static final int REQUEST_CALL_PERMISSION = 2001;

    /**
     * Backing rows, read by position in onBindViewHolder and sized in getItemCount, where a null
     * list counts as zero rows.
     */
    public List<Lead> leadList;
    public ClickListener clickListener;
    public Context context;
    public RestAPI restMapService;
    /**
     * Holds the most recently created phone dialog, so the close-button listeners in both dialog
     * methods can dismiss it.
     */
    Dialog dialog;

    public interface ClickListener {
        void onItemClick(int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, address;
        public ImageView iv_callbutton;
        public ImageView substatus_icon;
        public ImageView iv_msgbutton;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            address = view.findViewById(R.id.address);
            iv_callbutton = view.findViewById(R.id.iv_call);
            substatus_icon = view.findViewById(R.id.img_substatus);
            iv_msgbutton = view.findViewById(R.id.iv_message);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed; the listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition());
        }
    }


    public LeadsAdapter(List<Lead> leadList, ClickListener listener, Context context) {
        this.clickListener = listener;
        this.leadList = leadList;
        this.context = context;
        // Fetched once per adapter from Helper using the same context.
        restMapService = Helper.getMapService(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leads_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Called again each time a holder is recycled, so every view below must be set on every
        // path or it keeps the previous lead's values.
        Lead lead = leadList.get(position);


        // Update the pin according to the lead sub status
        if (lead.getSubstatus() != null) {
            // Each of the five listed substatus codes selects its own pin drawable; any other
            // non-null code clears the icon, and a null substatus shows the ld drawable instead.
            switch (lead.getSubstatus()) {
                case 12:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.nh));
                    break;
                case 13:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ni));
                    break;
                case 20:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hp));
                    break;
                case 19:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.dnc));
                    break;
                case 21:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.es));
                    break;
                default:
                    holder.substatus_icon.setImageDrawable(null);

            }
        } else {
            holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));
        }


        // Both branches set the same title and distance text; the non-zero job-type branch also
        // calls getJobName first.
        if (lead.getJob_type() == 0) {
            // Empty title when the first name is null or empty, otherwise the first name plus " "
            // and the last name when present; for example "Ann" with a null last name gives "Ann".
            holder.title.setText(lead.getFirst_name() == null || lead.getFirst_name().isEmpty() ? "" : lead.getFirst_name() + (lead.getLast_name() == null ? "" : " " + lead.getLast_name()));
            // Overrides the line above whenever both names are non-null, so an empty first name
            // with last name "Lee" ends up as " Lee".
            if (lead.getFirst_name() != null && lead.getLast_name() != null)
                holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());

            // Setting "" when there is no distance text clears any text left from a recycled row.
            if (lead.getShowTextDistance() != null) {
                holder.address.setText(lead.getShowTextDistance());
            } else {
                holder.address.setText("");
            }

        } else {
            // Requires the application context to be a LeadApplication; any other type makes this
            // cast throw ClassCastException.
            lead.getJobName(lead.getJob_type(), ((LeadApplication) context.getApplicationContext()).jobtypeList);
            holder.title.setText(lead.getFirst_name() == null || lead.getFirst_name().isEmpty() ? "" : lead.getFirst_name() + (lead.getLast_name() == null ? "" : " " + lead.getLast_name()));
            if (lead.getFirst_name() != null && lead.getLast_name() != null)
                holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());

            if (lead.getShowTextDistance() != null) {
                holder.address.setText(lead.getShowTextDistance());
            } else {
                holder.address.setText("");
            }
        }

        // Null numbers become "" and others are trimmed, so the visibility check and both dialogs
        // treat null, empty and whitespace-only numbers the same way.
        final String phone1 = normalizePhone(lead.getPhone1());
        final String phone2 = normalizePhone(lead.getPhone2());
        boolean hasPhone = !TextUtils.isEmpty(phone1) || !TextUtils.isEmpty(phone2);

        if (hasPhone) {
            holder.iv_callbutton.setVisibility(View.VISIBLE);
            holder.iv_msgbutton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space in the row layout.
            holder.iv_callbutton.setVisibility(View.INVISIBLE);
            holder.iv_msgbutton.setVisibility(View.INVISIBLE);
        }

        // Listeners are reassigned on every bind and capture the final local numbers, so a
        // recycled holder acts on the current lead.
        holder.iv_callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(phone1, phone2);

            }
        });

        holder.iv_msgbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMessageDialog(phone1, phone2);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (leadList == null) return 0;
        else return leadList.size();
    }


    /**
     * Builds a new untitled dialog from call_item, fills both number slots, hides the empty ones
     * and sends a tapped number to placeCall.
     */
    public void showDialog(final String phone1, final String phone2) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_item);
        final TextView call_one = dialog.findViewById(R.id.tv_call_one);
        TextView call_two = dialog.findViewById(R.id.tv_call_two);
        call_one.setText(phone1);
        call_two.setText(phone2);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both entries can be hidden only if both numbers are empty, which onBindViewHolder
        // prevents by hiding the call button in that case.
        if (TextUtils.isEmpty(phone1)) {
            call_one.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone2)) {
            call_two.setVisibility(View.GONE);
        }
        call_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeCall(phone1);
            }
        });

        call_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeCall(phone2);
            }
        });

        dialog.show();
    }


    /**
     * Uses the same call_item layout but sets its title to "Message"; tapping a number opens an
     * sms: URI with ACTION_VIEW and also passes the number in the "address" extra.
     */
    public void showMessageDialog(final String phone1, final String phone2) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_item);
        final TextView call_one = dialog.findViewById(R.id.tv_call_one);
        TextView call_two = dialog.findViewById(R.id.tv_call_two);
        TextView tvtitle = dialog.findViewById(R.id.alert_title);
        tvtitle.setText("Message");
        call_one.setText(phone1);
        call_two.setText(phone2);
        if (TextUtils.isEmpty(phone1)) {
            call_one.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone2)) {
            call_two.setVisibility(View.GONE);
        }
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        call_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri sms_uri = Uri.parse("sms:" + phone1);
                Intent sms_intent = new Intent(Intent.ACTION_VIEW, sms_uri);
                sms_intent.putExtra("address", phone1);
                context.startActivity(sms_intent);
            }
        });
        call_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri sms_uri = Uri.parse("sms:" + phone2);
                Intent sms_intent = new Intent(Intent.ACTION_VIEW, sms_uri);
                sms_intent.putExtra("address", phone2);
                context.startActivity(sms_intent);
            }
        });

        dialog.show();
    }

    private String normalizePhone(String phone) {
        // For example, " 12345 " becomes "12345" and null becomes "".
        return phone == null ? "" : phone.trim();
    }

    /**
     * Ends in one of three ways: a toast for an empty number, a direct ACTION_CALL to a tel: URI
     * when CALL_PHONE is granted, or a permission request or toast otherwise.
     */
    private void placeCall(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, "Phone number not available", Toast.LENGTH_SHORT).show();
        return;
    }

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
        return;
    }

        // Only an Activity can request permissions; the call is not retried after the grant, so
        // the toast asks the user to tap again.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PERMISSION);
        Toast.makeText(context, "Allow phone permission, then tap call again", Toast.LENGTH_SHORT).show();
    } else {
        Toast.makeText(context, "Phone permission is required to place a call", Toast.LENGTH_SHORT).show();
    }
}

}
