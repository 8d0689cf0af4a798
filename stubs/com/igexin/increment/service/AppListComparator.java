/* Stand-in for the Getui increment module's AppListComparator (com.igexin.increment.service): the order of the
 * installed-app list it reports, by package name. */
package com.igexin.increment.service;

import com.igexin.increment.data.UpLoadAppBean;

import java.util.Comparator;

class AppListComparator implements Comparator<UpLoadAppBean> {

    @Override
    public int compare(UpLoadAppBean a, UpLoadAppBean b) {
        return a.getPkgName().compareTo(b.getPkgName());
    }
}
