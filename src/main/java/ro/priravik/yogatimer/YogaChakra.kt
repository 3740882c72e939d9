/*
 * Full-screen activity with a panel of rotating icons that leads back to Main. onCreate inflates
 * the panel. It then hides the system bars, or, if the window is resized or hardware keys are
 * missing, keeps them and gives iconTwo a bottom margin of actionBarHeight. onStart starts the
 * rotations and links both back navigation and iconFive to Main.
 */
package ro.priravik.yogatimer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconsPanelBinding
import res.LayoutIds
import res.RotationAnimator
import app.ui.FullscreenActivity

class YogaChakra : FullscreenActivity() {

    private lateinit var binding: IconsPanelBinding

    /**
     * Replaces default back handling: it opens Main and finishes this activity, so it is not left
     * behind Main.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val main = Intent(baseContext, Main::class.java)
            startActivity(main)
            finish()
        }
    }

    private fun navigateToMain(v: View?) {
        startActivityByAction(Main::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.yogaChakra)

        binding = IconsPanelBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        if (!isWindowResized(this) && !lacksHardwareKeys()) {
            hideStatusAndNavBars()
        } else {
            // The params are reassigned after editing so that the view is laid out again with the
            // new margin.
            val mlp = binding.iconTwo.layoutParams as ConstraintLayout.LayoutParams
            mlp.bottomMargin = actionBarHeight
            binding.iconTwo.layoutParams = mlp
        }
    }

    override fun onStart() {
        super.onStart()

        // Start rotation animations of each icon.
        RotationAnimator.rotate(binding.iconOne, 360)
        RotationAnimator.rotate(binding.iconSeven, 360, 10000)
        RotationAnimator.rotate(binding.iconNine, -360, 10000)
        RotationAnimator.rotate(binding.iconSix, 360, 10000)
        RotationAnimator.rotate(binding.iconFour, -360, 10000)
        RotationAnimator.rotate(binding.iconTen, 360, 10000)
        RotationAnimator.rotate(binding.iconThree, -360, 10000)
        RotationAnimator.rotate(binding.iconEight, 360, 10000)

        // With this activity as lifecycle owner, the callback is active only while the activity is
        // at least started.
        onBackPressedDispatcher.addCallback(this, backCallback)
        binding.iconFive.setOnClickListener { v -> navigateToMain(v) }
    }
}
