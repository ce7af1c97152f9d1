// Page script, included by every page: applies the reading settings that
// JavaScriptInterface hands on as "injectedObject".

// The WebView colour that InfoActivity.setBackground gives each background code 0 to 6
var BACKGROUND_COLORS = ["#FFFFFF", "#000000", "#fff6c2", "#e0e0e0", "#f5e9d6", "#cfd8ff", "#a68a5e"];

function applySettings(page, settings) {
	var style = page.body.style;
	var code = settings.backgroundCode();
	if (code >= 0 && code < BACKGROUND_COLORS.length) {
		style.backgroundColor = BACKGROUND_COLORS[code];
	}
	// White letters only on the black scheme
	style.color = (code == 1) ? settings.whiteLettersColorString() : "#000000";
	style.lineHeight = settings.lineHeightString();
	style.fontFamily = settings.fontFamilyString();
	style.fontWeight = (settings.boldFont() == 1) ? "bold" : "normal";
}

if (typeof module !== "undefined") {
	module.exports = applySettings;
} else {
	applySettings(document, injectedObject);
}
