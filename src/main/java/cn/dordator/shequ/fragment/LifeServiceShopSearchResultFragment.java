/*
 * Inherits the shop home fragment's behavior unchanged, declaring no members.
 */
package cn.dordator.shequ.fragment;

public class LifeServiceShopSearchResultFragment extends LifeServiceShopHomeFragment {

}
