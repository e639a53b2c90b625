/*
 * Adapts a list of ViewType entries for a spinner, drawing the same custom row (a title and an
 * icon) for both the closed spinner and its dropdown. getView and getDropDownView both delegate to
 * getCustomView. That method inflates a fresh row on each call and picks a fixed icon by position:
 * 1 nh, 2 hp, 3 es, 4 ni, 5 ld and 6 dnc, with no icon set for position 0 or anything past 6.
 */
package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.leadapp.model.ViewType;

import java.util.List;

public class CustomSpinner extends ArrayAdapter<ViewType> {
        private Context context;
        /**
         * Same list passed to the superclass, kept so getCustomView can read items by position.
         */
        private List<ViewType> objects;


        /**
         * simple_list_item_1 is only handed to ArrayAdapter; getCustomView always inflates
         * viewtype_item instead.
         */
        public CustomSpinner(Context context, int simple_list_item_1, List<ViewType> objects) {
                super(context, simple_list_item_1, objects);
                this.objects = objects;
                this.context = context;


            }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
            }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
            }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // convertView is not reused, so every call inflates a new row.
                View row = inflater.inflate(R.layout.viewtype_item, parent, false);
                TextView title = row.findViewById(R.id.spinner_title);
                ImageView image = row.findViewById(R.id.spinner_image);
                 // Set the title and image; the first entry has no image
                ViewType viewType = objects.get(position);
                title.setText(viewType.getViewName());
                if(position==1){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.nh));

                }
                else if(position==2){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.hp));

                }
               else if(position==3){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.es));

                }
                else if(position==4){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.ni));

                }
                else if(position==5){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));

                }
                else if(position==6){
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.dnc));

                }

                return row;
            }
    }
