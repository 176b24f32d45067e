// Loads the stroke page (as build-res.sh packs it into target/assets) in headless Chromium and
// checks that conf and animateJSON draw the backend stand-in's strokes in the configured colour.
import { test } from 'node:test';
import assert from 'node:assert/strict';
import { pathToFileURL } from 'node:url';
import { chromium } from 'playwright-core';

test('the page draws the backend strokes of a character in the colour conf gives', async () => {
  const answer = await fetch(`http://127.0.0.1:${process.env.BACKEND_PORT || 8787}/droid`, {
    method: 'POST', body: new URLSearchParams({ action: 'main', hanzi: '好' }),
  });
  const strokes = (await answer.json()).data[0].strokes;
  const browser = await chromium.launch({
    executablePath: '/usr/bin/chromium',
    args: ['--no-sandbox', '--disable-gpu', '--disable-background-networking', '--disable-component-update',
      '--disable-sync', '--no-first-run'],
  });
  try {
    const page = await browser.newPage({ viewport: { width: 300, height: 500 } });
    await page.goto(pathToFileURL('target/assets/htmls/index.html').href);
    await page.evaluate((json) => { conf(50, 20, '#CC0000', 0, 1000); animateJSON('好', json); }, JSON.stringify(strokes));

    // every stroke fully drawn in the colour
    await page.waitForFunction((n) => [...document.querySelectorAll('path[stroke="rgba(204,0,0,1)"]')]
      .filter((p) => parseFloat(p.style.strokeDashoffset) === 0 && p.style.opacity === '1').length === n,
    strokes.length, { timeout: 5000 });
    assert.deepEqual(await page.evaluate(() => [document.querySelector('svg').getAttribute('width'),
      document.querySelector('svg').getAttribute('height')]), ['300', '300']);
  } finally {
    await browser.close();
  }
});
