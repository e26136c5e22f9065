/*
 * Adapts a list of categories to rows built from category_item, each row showing the name and a
 * lock icon.
 */
package com.peldario.gros.guessthesong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Строки списка категорий: закрытая категория показана с замком, пока не открыты все
public class UsersAdapterCategory extends ArrayAdapter<myCategory> {

    public UsersAdapterCategory(Context context, ArrayList<myCategory> categories) {
        // Resource id 0 is passed because getView inflates its own layout instead of relying on
        // ArrayAdapter's.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        myCategory category = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtName)).setText(category.name);
        // Only isClose equal to 1 locks a row, and the all-open flag overrides it. Visibility is
        // set both ways because a recycled convertView keeps its old state.
        boolean locked = (category.isClose == 1) && !category.isOpenAllCategoryes;
        convertView.findViewById(R.id.imgClose).setVisibility(locked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
