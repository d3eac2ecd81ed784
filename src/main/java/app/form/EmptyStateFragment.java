/*
 * Location-aware fragment that only supplies the empty-state layout; its behaviour comes from
 * BaseLocationFragment.
 */
package app.form;

import android.os.Bundle;

import money.whish.android.R;

import app.location2.BaseLocationFragment;

public class EmptyStateFragment extends BaseLocationFragment {

  @Override
  public int getLayoutResource(Bundle saveInstance) {
    return R.layout.fragment_empty;
  }
}
