/*
 * Stand-in for the Android support library's ActionBarDrawerToggle (appcompat-v7): listens to a
 * DrawerLayout, opens or closes its start drawer when the action bar's home item is selected and
 * keeps the home item's accessibility description ("open"/"close") in step with the drawer.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity hostActivity;
    private final DrawerLayout drawerLayout;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.hostActivity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        setHomeDescription(this.drawerLayout.isDrawerOpen(Gravity.START) ? this.closeDrawerContentDescRes : this.openDrawerContentDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.drawerLayout.closeDrawers();
            } else {
                this.drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setHomeDescription(this.closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setHomeDescription(this.openDrawerContentDescRes);
    }

    private void setHomeDescription(int resId) {
        android.app.ActionBar bar = this.hostActivity.getActionBar();
        if (bar != null) {
            bar.setHomeActionContentDescription(resId);
        }
    }
}
