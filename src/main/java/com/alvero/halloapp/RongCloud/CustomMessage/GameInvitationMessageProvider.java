/*
 * Draws GameInvitationMessage rows using the inherited invitation card unchanged.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import io.rong.imkit.model.ProviderTag;

@ProviderTag(messageContent = GameInvitationMessage.class)
public class GameInvitationMessageProvider extends BaseInvitationMessageProvider  {

}
