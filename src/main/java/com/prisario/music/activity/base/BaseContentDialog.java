package com.prisario.music.activity.base;

/**
 * Content dialog shown as a bottom sheet: the same thing as BaseDialogFragment, under the name
 * its subclasses use.
 */
public abstract class BaseContentDialog extends BaseDialogFragment {
}
