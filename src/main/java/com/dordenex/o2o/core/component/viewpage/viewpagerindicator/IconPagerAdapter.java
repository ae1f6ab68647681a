package com.dordenex.o2o.core.component.viewpage.viewpagerindicator;

/**
 * 表示PagerAdapter的图标可以指定一个字形。当它被标题图形显示时就像一个标题字符串。
 */
public interface IconPagerAdapter {
    /**
     * 得到一个应该与给定的页面索引中的页面相关联的图标资源。
     *
     * @param index 页的索引
     *
     * @return 资源ID
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * @return 这个adapter所代表数据集中的页数
     */
    int getCount();

    /**
     * Number of distinct pages; ViewPageAdapter reduces positions modulo this value.
     */
    int getRealCount();
}
