package com.bigkoo.pickerview;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Android-PickerView 2.x options picker (obfuscated names; not served by any
 * registry) that the recharge SDK's activation screen uses: a(lists) sets the three linked levels
 * (the first level's items show their getPickerViewText()), a(title) the title, a(listener) the
 * listener, d() shows it and c() closes it. The wheels are the app's other picker stand-in,
 * {@link com.bigkoo.pickerview_new.a_2}.
 */
public class a_2 {

    /** The listener: the chosen indices, and the picker's dismissal. */
    public interface a_3 {
        void a(int first, int second, int third);

        void a();
    }

    private final Context context;
    private a_3 listener;
    private final ArrayList<String> first = new ArrayList<>();
    private ArrayList<ArrayList<String>> second = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> third = new ArrayList<>();

    public a_2(Context context) {
        this.context = context;
    }

    public void a(a_3 listener) {
        this.listener = listener;
    }

    public <T> void a(ArrayList<T> first, ArrayList<ArrayList<String>> second,
                      ArrayList<ArrayList<ArrayList<String>>> third) {
        this.first.clear();
        for (T item : first) {
            try {
                this.first.add(String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item)));
            } catch (ReflectiveOperationException e) {
                this.first.add(String.valueOf(item));
            }
        }
        this.second = second;
        this.third = third;
    }

    /** the title (the wheels' dialog has none) */
    public void a(String title) {
    }

    /** not cyclic (the wheels never are) */
    public void b() {
    }

    /** no initial selection beyond the first items */
    public void a() {
    }

    /** closes the picker: the wheels' dialog closes itself */
    public void c() {
    }

    public void d() {
        com.bigkoo.pickerview_new.a_2 wheels = new com.bigkoo.pickerview_new.a_2.a_3(context,
                new com.bigkoo.pickerview_new.a_2.b() {
                    @Override
                    public void a(int i, int j, int k) {
                        listener.a(i, j, k);
                    }
                }).c();
        wheels.a(first, second, third);
        wheels.c();
    }
}
