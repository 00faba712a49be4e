/*
 * Callback taking a clicked row's position and its item of type T.
 */
package yi.wenzhen.client.ui.adapter;

public interface ListViewItemClickListener<T> {
    public void itemClick(int position, T item);
}
