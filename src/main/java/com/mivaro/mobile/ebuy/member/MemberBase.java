/*
 * An empty final component type whose instance MemberModule registers with the router.
 */
package com.mivaro.mobile.ebuy.member;

import com.mivaro.mobile.base.BaseComponent;

public final class MemberBase extends BaseComponent {

}
