// Stand-in for the app's server (Constants.BACKEND_URL): answers the form requests that
// RequestTask POSTs, computed from the data that hanzi-writer-data, hanzi and pinyin-tone ship.
// Usage: node server.mjs PORT (listens on 127.0.0.1 once its data is loaded)
import http from 'node:http';
import fs from 'node:fs';
import { createRequire } from 'node:module';
import hanzi from 'hanzi';
import toTones from 'pinyin-tone';

const require = createRequire(import.meta.url);
const STROKES_DIR = new URL('./node_modules/hanzi-writer-data/', import.meta.url);
const PAGE_SIZE = 60;
const MAX_RELATED = 40;

hanzi.start();

const known = new Set(fs.readdirSync(STROKES_DIR).filter((f) => f.endsWith('.json') && f !== 'package.json')
  .map((f) => f.slice(0, -'.json'.length)));

function tones(pinyin) {
  return toTones(pinyin.toLowerCase().replace(/u:/g, 'v'));
}

function definitions(char) {
  const all = hanzi.definitionLookup(char) || [];
  const simplified = all.filter((d) => d.simplified === char);
  return simplified.length ? simplified : all;
}

// the main reading: first of the frequency list's, else the dictionary's
function pinyinOf(char) {
  const freq = hanzi.getCharacterFrequency(char);
  if (freq && freq.pinyin) return freq.pinyin.split('/')[0];
  const defs = definitions(char);
  return defs.length ? defs[0].pinyin.toLowerCase() : '';
}

function related(char) {
  const seen = new Set([char]);
  const words = [];
  for (const entry of (hanzi.getExamples(char) || []).flat()) {
    if (words.length >= MAX_RELATED) break;
    if (seen.has(entry.simplified)) continue;
    seen.add(entry.simplified);
    words.push({ hanzi: entry.simplified, pinyin: entry.pinyin, tones: tones(entry.pinyin), english: entry.definition });
  }
  return words;
}

function entry(char) {
  const data = require(`hanzi-writer-data/${char}.json`);
  const pinyin = pinyinOf(char);
  return {
    hanzi: char,
    pinyin,
    tones: tones(pinyin),
    english: definitions(char).map((d) => d.definition).join('/'),
    strokes: data.strokes.map((path, i) => ({ path, median: data.medians[i] })),
    related: related(char),
  };
}

function main(text) {
  const chars = [...new Set(Array.from(text || '').filter((c) => c.trim()))];
  const unknown = chars.filter((c) => !known.has(c));
  const data = chars.filter((c) => known.has(c)).map(entry);
  if (!data.length) return { error: `No stroke data for: ${text}` };
  return unknown.length ? { warning: `No stroke data for: ${unknown.join(' ')}`, data } : { data };
}

const rank = (char) => Number((hanzi.getCharacterFrequency(char) || {}).number) || Infinity;
const browsable = [...known].map((c) => ({ c, p: pinyinOf(c), rank: rank(c) }))
  .sort((a, b) => a.rank - b.rank || (a.c < b.c ? -1 : 1));

function browse(search, page, flag) {
  const prefix = (search || '').trim().toLowerCase();
  const matches = browsable.filter((b) => b.p.replace(/[0-9]/g, '').startsWith(prefix));
  const from = (Math.max(parseInt(page, 10) || 1, 1) - 1) * PAGE_SIZE;
  const d = matches.slice(from, from + PAGE_SIZE).map((b) => ({ c: b.c, p: b.p, t: tones(b.p) }));
  return { flag, t: matches.length, d };
}

function answer(params) {
  switch (params.get('action')) {
    case 'main': return main(params.get('hanzi'));
    case 'browse': return browse(params.get('search'), params.get('page'), params.get('flag'));
    default: return { error: `Unknown action: ${params.get('action')}` };
  }
}

http.createServer((req, res) => {
  let body = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(answer(new URLSearchParams(body))));
  });
}).listen(Number(process.argv[2]), '127.0.0.1', () => console.log(`backend stand-in on port ${process.argv[2]}`));
