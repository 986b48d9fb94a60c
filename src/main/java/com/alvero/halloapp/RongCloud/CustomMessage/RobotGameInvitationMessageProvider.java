/*
 * Draws robot invitation rows through the base card renderer, which sets their robot flag.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import io.rong.imkit.model.ProviderTag;

@ProviderTag(messageContent = RobotGameInvitationMessage.class)
public class RobotGameInvitationMessageProvider extends BaseInvitationMessageProvider{
}
