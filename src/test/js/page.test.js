// The page script applies each setting that injectedObject hands on to the page.
const test = require("node:test");
const assert = require("node:assert");
const applySettings = require("../../main/assets/page.js");

function settings(background, bold) {
	return {
		backgroundCode: () => background,
		whiteLettersColorString: () => "#bfbfbf",
		lineHeightString: () => "180%",
		fontFamilyString: () => "sans-serif",
		boldFont: () => bold,
	};
}

test("black scheme: black page, white letters, line height, family, bold", () => {
	const page = { body: { style: {} } };
	applySettings(page, settings(1, 1));
	assert.deepStrictEqual(page.body.style, {
		backgroundColor: "#000000", color: "#bfbfbf", lineHeight: "180%",
		fontFamily: "sans-serif", fontWeight: "bold",
	});
});

test("other schemes: their colour, black letters, normal weight", () => {
	const page = { body: { style: {} } };
	applySettings(page, settings(6, 0));
	assert.strictEqual(page.body.style.backgroundColor, "#a68a5e");
	assert.strictEqual(page.body.style.color, "#000000");
	assert.strictEqual(page.body.style.fontWeight, "normal");
});
