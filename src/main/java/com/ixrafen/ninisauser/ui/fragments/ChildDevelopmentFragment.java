/*
 * Builds a vertical list of video lessons whose contents depend on a "flag" string in the fragment
 * arguments. onCreateView reads the flag, empties the one list field, wraps that list in a
 * LearnAdapter, then calls one of two fill methods that append hard-coded Learn entries before the
 * adapter is attached. Both lesson sets share that list, so a given view shows at most one set, in
 * the order the entries were appended.
 */
package com.ixrafen.ninisauser.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.LearnAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Learn;

import java.util.ArrayList;
import java.util.List;

public class ChildDevelopmentFragment extends Fragment {
    View view;
    RecyclerView recy_learn;
    /**
     * The only backing list for whichever lesson set is chosen. Both fill methods append to it and
     * onCreateView clears it before refilling, so after each onCreateView it holds just the set
     * for the current flag.
     */
    List<Learn> learnListChildDevelopment = new ArrayList<>();
    LearnAdapter learnAdapter;
    /**
     * Set on every onCreateView. "childDevelopment" and "otism" are the only values that fill the
     * list, and they are the two strings the LearnTwo menu sends.
     */
    private String flag;

    /**
     * The framework recreates fragments through this constructor, so the flag arrives only through
     * the arguments Bundle and is never passed as a constructor parameter.
     */
    public ChildDevelopmentFragment() {
        // Required empty public constructor
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        view = inflater.inflate(R.layout.child_development_fragment, container, false);
        recy_learn = view.findViewById(R.id.recy_learn);

        // When arguments exist they must carry "flag" as a string. getString returns null for a
        // missing key, and flag.equals below would then be called on null.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        } else {
            flag = "all";
        }

        // The adapter holds this list, so items added afterwards still show once it is attached.
        // A view rebuilt from the back stack starts from an empty list again.
        learnListChildDevelopment.clear();
        learnAdapter = new LearnAdapter(learnListChildDevelopment, getContext());
        // Vertical and not reversed, so the first appended entry (id 1) is drawn at the top.
        recy_learn.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The adapter is attached only after its list has been filled, and only in these two
        // branches. Any other flag, including the "all" default, leaves recy_learn with a layout
        // manager but no adapter, so nothing is shown.
        if (flag.equals("childDevelopment")) {
            setDataChildDevelopment();
            recy_learn.setAdapter(learnAdapter);
        } else if (flag.equals("otism")) {
            setDataOtism();
            recy_learn.setAdapter(learnAdapter);
        }
        return view;
    }

    /**
     * Adds 14 items with ids 1 to 14; each URL differs only by the number after "Flash/", which
     * equals the id. The list is not cleared here; onCreateView empties it first.
     */
    private void setDataChildDevelopment() {
        // Every entry in this set passes false as the last Learn argument. The other set has one
        // entry that passes true.
        learnListChildDevelopment.add(new Learn(1, "به دنیای پدر و مادر شدن خوش آمدید", "https://media.example/content/3222/Flash/1._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(2, "برنامه دوره", "https://media.example/content/3222/Flash/2._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(3, "پرسشنامه های ارزیابی سنین و مراحل تکامل (ASQ)", "https://media.example/content/3222/Flash/3._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(4, "فعالیت های یادگیری مربوط به دوره های مختلف سنی", "https://media.example/content/3222/Flash/4._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(5, "تاتی: پایش هوشمند تکامل کودک", "https://media.example/content/3222/Flash/5._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(6, "فعالیت های یادگیری 2 ماهگی", "https://media.example/content/3222/Flash/6._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(7, "فعالیت های یادگیری 6 ماهگی", "https://media.example/content/3222/Flash/7._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(8, "فعالیت های یادگیری 1 سالگی", "https://media.example/content/3222/Flash/8._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(9, "فعالیت های یادگیری 18 ماهگی", "https://media.example/content/3222/Flash/9._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(10, "فعالیت های یادگیری 2 سالگی", "https://media.example/content/3222/Flash/10._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(11, "فعالیت های یادگیری 30 ماهگی", "https://media.example/content/3222/Flash/11._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(12, "فعالیت های یادگیری 3 سالگی", "https://media.example/content/3222/Flash/12._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(13, "فعالیت های یادگیری 4 سالگی", "https://media.example/content/3222/Flash/13._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(14, "فعالیت های یادگیری 5 سالگی", "https://media.example/content/3222/Flash/14._/video.mp4", false));
    }

    /**
     * Appends 23 entries with ids 1 to 23. Each URL follows the same pattern as in
     * setDataChildDevelopment but uses a different content number, and the number after "Flash/"
     * equals the id. Like the other method, it leaves clearing the list to onCreateView.
     */
    private void setDataOtism() {
        learnListChildDevelopment.add(new Learn(1, "مروری بر برنامه آموزشی", "https://media.example/content/3223/Flash/1._/video.mp4", false));
        // Of all the entries this fragment builds, this is the only one that passes true as the
        // last argument.
        learnListChildDevelopment.add(new Learn(2, "پرسشنامه غربالگری اتیسم", "https://media.example/content/3223/Flash/2._/video.mp4", true));
        learnListChildDevelopment.add(new Learn(3, "نشانه های رفتاری اتیسم", "https://media.example/content/3223/Flash/3._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(4, "نشانه های اجتماعی", "https://media.example/content/3223/Flash/4._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(5, "نشانه های ارتباطی", "https://media.example/content/3223/Flash/5._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(6, "رفتارهای تکراری و غیر عادی", "https://media.example/content/3223/Flash/6._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(7, "نشانه های حرکتی", "https://media.example/content/3223/Flash/7._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(8, "حساسیت بیش از حد محرک ها", "https://media.example/content/3223/Flash/8._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(9, "نشانه های حسی", "https://media.example/content/3223/Flash/9._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(10, "رفتارهای خودآزاری", "https://media.example/content/3223/Flash/10._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(11, "موارد ایمنی", "https://media.example/content/3223/Flash/11._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(12, "اختلال های همراه:نشانه های گوارشی", "https://media.example/content/3223/Flash/12._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(13, "فعالیت های یادگیری 4 سالگی", "https://media.example/content/3223/Flash/13._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(14, "اختلال های همراه: تفاوت با واکنش به درد", "https://media.example/content/3223/Flash/14._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(15, "اختلال های همراه: تشنج", "https://media.example/content/3223/Flash/15._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(16, "اثرات اتیسم بر خانواده", "https://media.example/content/3223/Flash/16._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(17, "نقش مداخلات آموزشی بهنگام", "https://media.example/content/3223/Flash/17._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(18, "خلاصه ای از ارجاعات احتمالی", "https://media.example/content/3223/Flash/18._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(19, "تجربه ای بهتر برای ویزیت کودک", "https://media.example/content/3223/Flash/19._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(20, "مشاوره تلفنی یا آنلاین", "https://media.example/content/3223/Flash/20._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(21, "به والدین گوش دهید", "https://media.example/content/3223/Flash/21._/video.mp4", false));
        learnListChildDevelopment.add(new Learn(22, "نکاتی چند برای پزشکان و مشاوران", "https://media.example/content/3223/Flash/22._/video.mp4", false));
        // Last entry, id 23. Items are appended and never sorted, so the order of these calls is
        // the order shown on screen.
        learnListChildDevelopment.add(new Learn(23, "منابع و مآخذ", "https://media.example/content/3223/Flash/23._/video.mp4", false));
    }
}
