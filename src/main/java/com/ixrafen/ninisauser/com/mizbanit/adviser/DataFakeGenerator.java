/*
 * Builds fixed in-memory lists of advice categories and advices from hard-coded values, with no
 * network or storage access. getCategoryList yields five Category objects with set ids, drawable
 * resources and titles. getAdviceList yields a single Advice that wraps one Adviser. Each call
 * creates new objects, so a caller can change the returned list without affecting later calls.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Advice;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;

import java.util.ArrayList;
import java.util.List;

public class DataFakeGenerator {

    public static List<Category> getCategoryList() {
        List<Category> categoryList = new ArrayList<>();
        // The loop runs i from 0 to 4 and each case appends one category, so the list order
        // follows the case order and always has five entries. The ids 1025, 1030, 1032, 1033 and
        // 1034 are not consecutive, so ids cannot be derived from list positions.
        for (int i = 0; i < 5; i++) {
            Category category = new Category();
            switch (i) {
                case 0:
                    category.setId(1025);
                    category.setImageDrawable(R.drawable.baby_names);
                    category.setTitle("تکامل کودک");
                    categoryList.add(category);
                    break;
                case 1:
                    category.setId(1030);
                    category.setImageDrawable(R.drawable.goftardarmani);
                    category.setTitle("گفتاردرمانی");
                    categoryList.add(category);
                    break;
                case 2:
                    category.setId(1032);
                    category.setImageDrawable(R.drawable.kardarmani);
                    category.setTitle("کاردرمانی");
                    categoryList.add(category);
                    break;
                case 3:
                    category.setId(1033);
                    category.setImageDrawable(R.drawable.zayeman);
                    category.setTitle("زنان و زایمان");
                    categoryList.add(category);
                    break;
                case 4:
                    category.setId(1034);
                    category.setImageDrawable(R.drawable.ravanpezeshki_kodak);
                    category.setTitle("روانپزشکی کودک");
                    categoryList.add(category);
                    break;
            }
        }
        return categoryList;
    }

    public static List<Advice> getAdviceList() {
        List<Advice> adviceList = new ArrayList<>();
        // The Advice gets only an id and an adviser here. Its other fields are left unset.
        Advice advice = new Advice();
        Adviser adviser = new Adviser();
        adviser.setImageUrl("https://app-media.example/files/images/sample.jpg");
        adviser.setName("مشاور نمونه");
        adviser.setCategoryTitleParent("متخصص کودکان");
        advice.setId(1);
        advice.setAdviser(adviser);
        adviceList.add(advice);
        return adviceList;
    }
}
