package com.privaria.project.gamehall.WaveBlazer.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.pull.PullDBData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeedDataTest {

    @Test
    public void categoriesFromTheAssetXmlLandInTheCatalogTable() {
        Context context = RuntimeEnvironment.getApplication();
        for (CategoryBean bean : PullDBData.pullCategoryBean(context)) {
            GameTypeModel.insertSingleGameType(bean, context);
        }
        List<CategoryBean> stored = GameTypeModel.getAllGameType(context);
        assertEquals(2, stored.size());
        assertEquals("Racing", GameTypeModel.getGameTypeByID(context, 1).getCategoryname());
    }
}
