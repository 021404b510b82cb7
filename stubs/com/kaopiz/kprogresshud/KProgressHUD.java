// Stand-in for KProgressHUD (progress HUD dialog); BaseActivity only declares a field of this type.
package com.kaopiz.kprogresshud;

public class KProgressHUD {
}
